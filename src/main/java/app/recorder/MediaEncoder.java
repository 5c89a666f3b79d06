/*
 * Base class of the recording's encoders. A subclass's prepare creates and starts the codec,
 * startRecording runs this object on a new thread, and run drains encoded output into the
 * Recording. stopRequested is volatile because the caller's thread sets it while the drain and
 * feeder threads read it. Whatever ends the loop, the codec is stopped and released and the
 * Recording is told, so it can finish the muxer after the last encoder.
 */
package app.recorder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One track's encoder of a recording. Its own thread drains the codec into the recording's muxer until the end of
 * the stream, or until the stream's end has been asked for and the codec stays silent.
 */
public abstract class MediaEncoder implements Runnable
{
    /** How many empty waits of 10 ms a stopping encoder gives its codec to deliver the end of the stream. */
    private static final int STOP_WAITS = 50;

    public final Recording recording;
    protected MediaCodec codec;
    protected volatile boolean stopRequested;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the output format arrives; no sample is written while it is negative.
     */
    private int trackIndex = -1;
    private Thread thread;

    protected MediaEncoder(Recording recording)
    {
        this.recording = recording;
    }

    public abstract void prepare() throws Exception;

    /** Starts encoding; true when it started. */
    public boolean startRecording()
    {
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
        return true;
    }

    /** Asks for the end of the stream; the thread finishes the track. */
    public void stopRecording()
    {
        stopRequested = true;
    }

    /**
     * False before startRecording and after any stop request.
     */
    public boolean isRecording()
    {
        return thread != null && !stopRequested;
    }

    @Override
    public void run()
    {
        int waits = 0;
        try {
            // waits grows only after a stop request, so a running encoder never leaves the loop
            // through the count; it leaves through end of stream or through 50 empty waits after
            // the stop.
            while (waits < STOP_WAITS) {
                int index = codec.dequeueOutputBuffer(info, 10_000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (stopRequested) {
                        waits++;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format arrives before any data; addTrack may start the muxer once every
                    // registered encoder has reported.
                    trackIndex = recording.addTrack(codec.getOutputFormat());
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Codec config buffers are skipped because the muxer takes that data from the
                    // format, and samples that arrive before the track exists are dropped.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && trackIndex >= 0) {
                        recording.writeSampleData(trackIndex, data, info);
                    }
                    // Every dequeued buffer is released, whether written or not, so the codec gets
                    // its output buffers back.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // In finally, so the codec is freed and the Recording counts this encoder even when
            // draining throws.
            codec.stop();
            codec.release();
            recording.encoderStopped();
        }
    }
}
