/*
 * Held in a pool by AudioConverter. A bufferIndex of -1 with null data marks the end of the
 * stream.
 */
package app.audio;

import java.nio.ShortBuffer;

/** A decoded audio buffer: the decoder's buffer index, its time and its samples. */
public class AudioSample
{
    public int bufferIndex;
    public long presentationTimeUs;
    public ShortBuffer data;
}
