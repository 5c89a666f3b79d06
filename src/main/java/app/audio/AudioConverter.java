/*
 * Collects the audio decoder's output for the encoder. Each output buffer is wrapped in an
 * AudioSample, reused from samplePool when one is free, and added to pendingSamples in arrival
 * order. The overflow sample gets its buffer only once a real decoded buffer has been seen.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/** The export's audio path from the decoder to the encoder: the decoded buffers waiting, and what did not fit. */
public class AudioConverter
{
    public final MediaCodec decoder;
    public final MediaCodec encoder;
    public MediaFormat inputFormat;
    public final MediaFormat outputFormat;
    public int inputSampleRate;
    public int inputChannelCount;
    public int outputChannelCount;
    public ChannelMixMode channelMixMode = ChannelMixMode.PASSTHROUGH;
    public final AudioSample overflow = new AudioSample();
    public final Queue<AudioSample> pendingSamples = new ArrayDeque<>();
    public final Queue<AudioSample> samplePool = new ArrayDeque<>();

    public AudioConverter(MediaCodec decoder, MediaCodec encoder, MediaFormat outputFormat)
    {
        this.decoder = decoder;
        this.encoder = encoder;
        this.outputFormat = outputFormat;
    }

    /** Queues the decoder's output buffer (index -1: the end of the stream, a sample without data). */
    public void queueDecodedBuffer(int bufferIndex, long presentationTimeUs)
    {
        AudioSample sample = samplePool.poll();
        if (sample == null) {
            sample = new AudioSample();
        }
        sample.bufferIndex = bufferIndex;
        sample.presentationTimeUs = presentationTimeUs;
        // The decoder's buffer is viewed as 16-bit samples in that buffer's byte order. The
        // end-of-stream index has no buffer, so data stays null.
        sample.data = bufferIndex == -1 ? null : decoder.getOutputBuffer(bufferIndex).asShortBuffer();
        if (sample.data != null && overflow.data == null) {
            // capacity*2 bytes is capacity shorts, the same count as a decoded buffer. Calling
            // flip right after clear leaves it empty (limit 0) until something is written.
            overflow.data = ByteBuffer.allocateDirect(sample.data.capacity() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            overflow.data.clear().flip();
        }
        pendingSamples.add(sample);
    }
}
