/*
 * Records mono 16-bit microphone audio at 44100 Hz and encodes it to AAC-LC at 64 kbit/s. prepare
 * builds the codec and the AudioRecord, and it must run before startRecording. startRecording
 * starts the microphone and a feeder thread, then the base class's drain thread. The feeder pushes
 * PCM into codec input buffers until stopRequested, queues an empty end-of-stream buffer, and
 * stops and releases the microphone however it exits.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/** The recording's audio track: the microphone, read on its own thread, through an AAC encoder. */
public class AudioTrack extends MediaEncoder
{
    private static final int SAMPLE_RATE = 44100;

    public final Object resultCallback;
    private AudioRecord microphone;

    public AudioTrack(Recording recording, Object resultCallback)
    {
        super(recording);
        this.resultCallback = resultCallback;
        // Registering here makes Recording count this encoder when it decides to start and stop
        // the muxer.
        recording.audioEncoder = this;
    }

    @Override
    public void prepare() throws Exception
    {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // At least 4096 bytes; a smaller minimum, or a negative error code from getMinBufferSize,
        // becomes 4096.
        int buffer = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer);
    }

    @Override
    public boolean startRecording()
    {
        microphone.startRecording();
        new Thread(this::feed, "AudioTrack.microphone").start();
        return super.startRecording();
    }

    /** Reads the microphone into the encoder until the stop, then ends the stream. */
    private void feed()
    {
        long start = System.nanoTime();
        try {
            while (!stopRequested) {
                // A 10 ms timeout keeps the loop checking stopRequested even when no input buffer
                // frees.
                int index = codec.dequeueInputBuffer(10_000);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // A negative read result (an error code) becomes a length of 0, so the buffer
                    // is still handed back to the codec.
                    int read = Math.max(0, microphone.read(input, input.remaining()));
                    // Timestamps are microseconds since feed began: 23,000,000 ns of elapsed time
                    // gives 23000.
                    codec.queueInputBuffer(index, 0, read, (System.nanoTime() - start) / 1000, 0);
                }
            }
            // If no input buffer frees within 10 ms, no end-of-stream flag is queued, and the
            // drain thread ends through its count of empty waits instead.
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, (System.nanoTime() - start) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (IllegalStateException released) {
            // The drain thread gave up on the codec and released it.
        } finally {
            microphone.stop();
            microphone.release();
        }
    }
}
