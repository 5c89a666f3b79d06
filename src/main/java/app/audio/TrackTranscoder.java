/*
 * Moves one video track through decoding, GL redrawing and encoding, all on the calling thread.
 * start must run first and uses the EGL display and context current on that thread. step is then
 * called repeatedly until finished is set, and release ends both codecs and the encoder's surface.
 * The SurfaceTexture callback and awaitFrame meet on this object's monitor to hand over each
 * rendered frame.
 */
package app.audio;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.otaliastudios.opengl.core.EglCore;

import java.io.IOException;

import app.egl.EglWindowSurface;
import app.transcode.api.FrameListener;

/**
 * The export's video track: the decoder draws each frame into the frame listener's texture, the listener draws it
 * through the render pipeline onto the encoder's input surface, and the encoded samples go to the muxer. Stepped
 * until the encoder's end of stream.
 */
public class TrackTranscoder
{
    /** How long a decoded frame may take to reach the texture before the export gives up. */
    private static final long FRAME_TIMEOUT_MS = 2000;

    public final MediaExtractor extractor;
    public final int trackIndex;
    public final MediaFormat outputFormat;
    public final MuxerWrapper muxer;
    public final FrameListener frameListener;
    public boolean finished;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec decoder;
    private MediaCodec encoder;
    private EglCore eglCore;
    private EglWindowSurface encoderSurface;
    private boolean extractorDone;
    private boolean decoderDone;
    /**
     * Set by the SurfaceTexture callback, possibly on another thread, and cleared by awaitFrame.
     * Both do this while holding this object's lock.
     */
    private boolean frameAvailable;

    public TrackTranscoder(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat, MuxerWrapper muxer, FrameListener frameListener)
    {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.outputFormat = outputFormat;
        this.muxer = muxer;
        this.frameListener = frameListener;
    }

    /** Opens the encoder with its input surface current on this thread, then the decoder onto the listener's texture. */
    public void start() throws IOException
    {
        extractor.selectTrack(trackIndex);
        // MediaCodec requires createInputSurface to be called between configure and start, which
        // is why the surface is made before encoder.start.
        encoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        eglCore = new EglCore(EGL14.EGL_NO_CONTEXT, EglCore.FLAG_RECORDABLE);
        encoderSurface = new EglWindowSurface(eglCore, encoder.createInputSurface());
        EGLSurface surface = encoderSurface.eglSurface.getNative();
        EGL14.eglMakeCurrent(EGL14.eglGetCurrentDisplay(), surface, surface, EGL14.eglGetCurrentContext());
        encoder.start();
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        SurfaceTexture texture = frameListener.getSurfaceTexture();
        texture.setOnFrameAvailableListener(this::onFrameAvailable);
        // The decoder renders into a Surface over the listener's texture. Each buffer released
        // with render set to true arrives there as a frame and triggers onFrameAvailable.
        decoder.configure(inputFormat, new Surface(texture), null, 0);
        decoder.start();
    }

    /** One step of work; false when there was nothing to do. */
    public boolean step()
    {
        boolean busy = false;
        // The encoder is drained first, then the decoder, then new input is fed. Each loop runs
        // until its stage reports nothing more. All dequeues use a zero timeout, so a step never
        // blocks on a codec.
        while (drainEncoder()) {
            busy = true;
        }
        while (drainDecoder()) {
            busy = true;
        }
        while (feedDecoder()) {
            busy = true;
        }
        return busy;
    }

    public void release()
    {
        if (decoder != null) {
            decoder.stop();
            decoder.release();
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
        if (encoderSurface != null) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), encoderSurface.eglSurface.getNative());
            eglCore.release();
        }
    }

    private boolean drainEncoder()
    {
        if (finished) {
            return false;
        }
        // With a zero timeout, INFO_TRY_AGAIN_LATER comes back at once when no output is ready,
        // and that ends this drain.
        int index = encoder.dequeueOutputBuffer(info, 0);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return false;
        }
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The encoder reports its final format before its first sample, and this lets the
            // muxer start. With trackMode 0, the muxer also waits for the audio format.
            muxer.addTrack(MuxerWrapper.VIDEO, encoder.getOutputFormat());
            return true;
        }
        if (index < 0) {
            return true;
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            finished = true;
        }
        // Codec config data is skipped because the muxer takes it from the track format. Empty
        // buffers, such as a bare end-of-stream marker, are skipped too.
        if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            muxer.writeSampleData(MuxerWrapper.VIDEO, encoder.getOutputBuffer(index), info);
        }
        encoder.releaseOutputBuffer(index, false);
        return true;
    }

    private boolean drainDecoder()
    {
        if (decoderDone) {
            return false;
        }
        int index = decoder.dequeueOutputBuffer(info, 0);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return false;
        }
        if (index < 0) {
            return true;
        }
        // Only buffers with data are rendered. Rendering reaches the texture asynchronously, which
        // is why awaitFrame runs before the listener draws.
        boolean render = info.size > 0;
        decoder.releaseOutputBuffer(index, render);
        if (render) {
            awaitFrame();
            // Converts microseconds to nanoseconds: 33366 µs becomes 33366000 ns, the unit taken
            // by both the listener and eglPresentationTimeANDROID.
            frameListener.onFrameTime(info.presentationTimeUs * 1000);
            EGLSurface surface = encoderSurface.eglSurface.getNative();
            EGLExt.eglPresentationTimeANDROID(EGL14.eglGetCurrentDisplay(), surface, info.presentationTimeUs * 1000);
            EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), surface);
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decoderDone = true;
            // With surface input, the encoder learns of the end of the stream from this call, not
            // from a queued buffer. Its own end flag later sets finished in drainEncoder.
            encoder.signalEndOfInputStream();
        }
        return true;
    }

    /** Feeds this track's next sample; a sample of another track is left for its own reader. */
    private boolean feedDecoder()
    {
        if (extractorDone) {
            return false;
        }
        int track = extractor.getSampleTrackIndex();
        if (track >= 0 && track != trackIndex) {
            return false;
        }
        int index = decoder.dequeueInputBuffer(0);
        if (index < 0) {
            return false;
        }
        // A negative track index means no samples remain. It is turned into size -1 so that both
        // ways of running out take the same end-of-stream path.
        int size = track < 0 ? -1 : extractor.readSampleData(decoder.getInputBuffer(index), 0);
        if (size < 0) {
            // Queues an empty buffer carrying the end flag. extractorDone then makes every later
            // feed return at once.
            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            extractorDone = true;
            return false;
        }
        int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), flags);
        extractor.advance();
        return true;
    }

    private synchronized void onFrameAvailable(SurfaceTexture texture)
    {
        frameAvailable = true;
        notifyAll();
    }

    private synchronized void awaitFrame()
    {
        // Uses a deadline rather than a fixed wait, so a wake without a frame waits only for the
        // time left. For example, a wake after 500 ms leaves 1500 ms.
        long end = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
        while (!frameAvailable) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("No decoded frame reached the texture");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for a frame", e);
            }
        }
        // Consumes the signal, so the next frame needs its own callback.
        frameAvailable = false;
    }
}
