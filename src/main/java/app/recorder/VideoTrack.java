/*
 * Encodes H.264 at the given size from an encoder input Surface. On the GL thread, beginFrame
 * wraps that Surface once in an EGL window surface on the current display and config, saves the
 * current draw and read surfaces, and makes the encoder surface current with the same context. The
 * caller then draws, and endFrame stamps the presentation time, swaps to submit the frame and
 * restores the saved surfaces. stopRecording signals end of input before raising the stop flag.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.otaliastudios.opengl.internal.EglDisplay;

import app.egl.EglWindowSurface;

/**
 * The recording's video track: an H.264 encoder whose input surface the pipeline's recorder end point draws each
 * frame onto, in the pipeline's own GL context.
 */
public class VideoTrack extends MediaEncoder
{
    public final Object resultCallback;
    public final int width;
    public final int height;
    private Surface inputSurface;
    private EGLSurface eglSurface;
    private EGLSurface previousDraw;
    private EGLSurface previousRead;

    public VideoTrack(Recording recording, Object resultCallback, int width, int height)
    {
        super(recording);
        this.resultCallback = resultCallback;
        this.width = width;
        this.height = height;
        recording.videoEncoder = this;
    }

    @Override
    public void prepare() throws Exception
    {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Width times height times 30, divided by 4: 720x1280 gives 921600 * 30 / 4 = 6912000 bits
        // per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 30 / 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One second between key frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows an input surface only after configure and before start.
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    @Override
    public void stopRecording()
    {
        // isRecording makes only the first stop after startRecording signal end of input; once
        // stopRequested is set, later calls skip it.
        if (isRecording()) {
            codec.signalEndOfInputStream();
        }
        super.stopRecording();
    }

    /** On the GL thread: makes the encoder's surface the one drawn on; false when the track takes no frames. */
    public boolean beginFrame()
    {
        // After a stop request no frame is drawn, so nothing reaches the codec after its
        // end-of-input signal.
        if (!isRecording()) {
            return false;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        // Created on the first frame and reused afterwards; an array holding only EGL_NONE is an
        // empty attribute list.
        if (eglSurface == null) {
            eglSurface = EGL14.eglCreateWindowSurface(display, EglWindowSurface.currentConfig(new EglDisplay(display)).getNative(),
                    inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        }
        // The surfaces are saved so that endFrame can hand drawing back to them.
        previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        // The viewport follows the encoder size, which can differ from the view's surface.
        GLES20.glViewport(0, 0, width, height);
        return true;
    }

    /** Hands the drawn frame to the encoder and makes the view's surface current again. */
    public void endFrame()
    {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        // The presentation time, in nanoseconds from System.nanoTime, must be set before the swap
        // that submits the frame.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, System.nanoTime());
        EGL14.eglSwapBuffers(display, eglSurface);
        // Restores the saved surfaces with the context that is still current, so the pipeline goes
        // on drawing where it was.
        EGL14.eglMakeCurrent(display, previousDraw, previousRead, EGL14.eglGetCurrentContext());
    }
}
