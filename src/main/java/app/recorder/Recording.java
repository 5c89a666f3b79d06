/*
 * Shares one MPEG-4 muxer among its encoders under its own lock. addTrack starts the muxer when
 * the track count equals the number of registered encoders, writeSampleData drops samples until
 * then, and encoderStopped stops and releases the muxer after the last encoder. Every encoder must
 * be registered before any of them reports a track, because encoders() counts whichever fields are
 * set at that moment.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.pipeline.CallbackAdapter;

/**
 * A recording in progress: its file's muxer, its listener ({@link #options}) and its video and audio encoders. The
 * muxer starts once every encoder has given its track, and stops once every encoder has stopped.
 */
public class Recording
{
    public final String outputPath;
    public CallbackAdapter options;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    private final MediaMuxer muxer;
    private int tracks;
    private int stopped;
    private boolean started;

    public Recording(String outputPath) throws IOException
    {
        this.outputPath = outputPath;
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    private int encoders()
    {
        return (videoEncoder == null ? 0 : 1) + (audioEncoder == null ? 0 : 1);
    }

    synchronized int addTrack(MediaFormat format)
    {
        int track = muxer.addTrack(format);
        // Example: with video and audio both set, the first addTrack leaves tracks at 1 and the
        // second starts the muxer.
        if (++tracks == encoders()) {
            muxer.start();
            started = true;
        }
        return track;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info)
    {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void encoderStopped()
    {
        if (++stopped == encoders()) {
            // A muxer that never started is only released, because MediaMuxer.stop throws when it
            // was not started.
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /** Ends every track, then tells the listener that the recording has stopped. */
    public void stopRecording()
    {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
        // The listener hears this right after the flags are raised, before the drain threads have
        // finished writing and the muxer is released.
        if (options != null) {
            options.onStop();
        }
    }
}
