/*
 * Plain data holder pairing each track's MediaFormat with its index, without behaviour.
 */
package app.media;

import android.media.MediaFormat;

/** A source's first video and first audio track. */
public class TrackInfo
{
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public int videoTrackIndex;
    public int audioTrackIndex;
}
