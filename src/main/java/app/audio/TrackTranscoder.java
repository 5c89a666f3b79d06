package app.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import p4.FrameListener;

/** The export's video track: decoder, render pipeline and encoder, stepped until the end of the stream. */
public class TrackTranscoder
{
    public final MediaExtractor extractor;
    public final int trackIndex;
    public final MediaFormat outputFormat;
    public final MuxerWrapper muxer;
    public final FrameListener frameListener;
    public boolean finished;

    public TrackTranscoder(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat, MuxerWrapper muxer, FrameListener frameListener)
    {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.outputFormat = outputFormat;
        this.muxer = muxer;
        this.frameListener = frameListener;
    }

    public void start()
    {
        throw new UnsupportedOperationException("issue 9");
    }

    /** One step of work; false when there was nothing to do. */
    public boolean step()
    {
        throw new UnsupportedOperationException("issue 9");
    }

    public void release()
    {
        throw new UnsupportedOperationException("issue 9");
    }
}
