/*
 * Single-method callback; its argument is the player that was prepared.
 */
package app.player;

/** Told when a video's player is prepared. */
public interface OnPreparedListener
{
    void onPrepared(VideoPlayer player);
}
