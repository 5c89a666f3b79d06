/*
 * One click callback, implemented for instance by the rate dialog's buttons.
 */
package app.dialog;

/** Listener of a SquareRainbowHorizontalLayout button. */
public interface HorizontalRainbowClickListener
{
    void onRainbowLayoutClick();
}
