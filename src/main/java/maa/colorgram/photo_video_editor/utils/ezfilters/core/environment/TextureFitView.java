/*
 * Does the same RenderTarget job as the GLSurfaceView variant but runs its own GL thread. When the
 * SurfaceTexture appears, a HandlerThread starts, and an EGL context and window surface are made
 * on it. Every later draw, resize and release is posted to that thread's Handler, so all GL calls
 * run in order on one thread. A non-null glHandler means the thread is running; refresh and resize
 * do nothing at other times. In continuous mode drawFrame posts itself again after each swap.
 */
package maa.colorgram.photo_video_editor.utils.ezfilters.core.environment;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.surface.EglWindowSurface;

import app.gl.GlRenderer;
import pipeline.PipelineStage;
import scaling.ScaleType;
import target.RenderTarget;

/**
 * A TextureView that shows a render pipeline, fitted by its scale type. Its GL thread starts when the view gets its
 * surface; render mode 1 draws continuously, 0 only on {@link #refresh()}.
 */
public class TextureFitView extends TextureView implements RenderTarget, TextureView.SurfaceTextureListener
{
    private final GlRenderer pipeline = new GlRenderer();
    /**
     * Compared with GLSurfaceView.RENDERMODE_CONTINUOUSLY; it is 0 by default, so frames are drawn
     * only on request.
     */
    private int renderMode;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float aspectRatio;
    private HandlerThread glThread;
    /**
     * Set when the surface appears and cleared when it is destroyed; all GL work is posted to it.
     */
    private Handler glHandler;
    private EglCore eglCore;
    private EglWindowSurface windowSurface;

    public TextureFitView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderMode(int renderMode)
    {
        this.renderMode = renderMode;
    }

    public void setScaleType(ScaleType scaleType)
    {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    public GlRenderer getRenderPipeline()
    {
        return pipeline;
    }

    @Override
    public void setStage(PipelineStage stage)
    {
        pipeline.setInput(stage);
    }

    @Override
    public boolean applySpeed(float aspectRatio)
    {
        boolean changed = this.aspectRatio != aspectRatio;
        this.aspectRatio = aspectRatio;
        return changed;
    }

    @Override
    public void refresh()
    {
        if (glHandler != null) {
            // Posted rather than run directly, because the EGL context is current only on the GL
            // thread.
            glHandler.post(this::drawFrame);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = FitSize.fit(getMeasuredWidth(), getMeasuredHeight(), aspectRatio, scaleType);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        glThread = new HandlerThread("TextureFitView");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        // Queued first on the thread's single queue, so the EGL setup runs before the draw that
        // refresh posts next.
        glHandler.post(() -> {
            eglCore = new EglCore();
            windowSurface = new EglWindowSurface(eglCore, surface);
            windowSurface.makeCurrent();
            // The pipeline gets the surface size here; drawFrame sets the viewport from the view's
            // size on every frame.
            pipeline.setSize(width, height);
        });
        refresh();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        // With no GL thread, before the surface appears or after it is gone, the new size is
        // dropped.
        if (glHandler != null) {
            glHandler.post(() -> pipeline.setSize(width, height));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        if (glHandler != null) {
            // The releases queue behind any pending draws. quitSafely lets the messages already
            // queued run before the thread ends.
            glHandler.post(() -> {
                pipeline.release();
                windowSurface.release();
                eglCore.release();
            });
            glThread.quitSafely();
            // Cleared at once, so a refresh or resize after this posts nothing to the ending
            // thread.
            glHandler = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }

    private void drawFrame()
    {
        // Without a window surface the EGL setup has not run, so there is nothing to draw into.
        if (windowSurface == null) {
            return;
        }
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        pipeline.drawFrame();
        windowSurface.swapBuffers();
        // Re-posting after each swap keeps frames coming one after another until glHandler is
        // cleared.
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            refresh();
        }
    }
}
