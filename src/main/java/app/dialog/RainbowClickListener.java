/*
 * Declares a single no-argument action, runAction, for a click.
 */
package app.dialog;

/** Listener of a SquareRainbowLayout button. */
public interface RainbowClickListener
{
    void runAction();
}
