/*
 * Thin wrapper that forwards play state, start, pause and duration to the wrapped MediaPlayer,
 * which stays reachable directly.
 */
package app.player;

import android.media.MediaPlayer;

/** The video editor's player, over the platform's MediaPlayer. */
public class VideoPlayer
{
    public final MediaPlayer mediaPlayer;

    public VideoPlayer(MediaPlayer mediaPlayer)
    {
        this.mediaPlayer = mediaPlayer;
    }

    public boolean isPlaying()
    {
        return mediaPlayer.isPlaying();
    }

    public void start()
    {
        mediaPlayer.start();
    }

    public void pause()
    {
        mediaPlayer.pause();
    }

    /** The length in milliseconds; 0 when the player does not know it. */
    public long getDuration()
    {
        // MediaPlayer reports -1 when no duration is available; max turns that, and any other
        // negative value, into 0.
        return Math.max(0, mediaPlayer.getDuration());
    }
}
