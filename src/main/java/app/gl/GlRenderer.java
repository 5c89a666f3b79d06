/*
 * Keeps an input stage, an ordered list of filter stages and a list of end points. After each
 * change it re-links their targets so the input feeds the first filter, each filter feeds the
 * next, and the last feeds every end point. drawFrame renders that chain into the end points, and
 * renderBitmap renders it once offscreen into a Bitmap. All public changes are synchronized on the
 * renderer, so edits and draws on different threads do not interleave. Sizes from setSize apply to
 * the input, the filters and filters added later.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.surface.EglOffscreenSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.audio.OutputSizeConfig;
import editor.BitmapReadyListener;
import pipeline.PipelineStage;

/**
 * The render pipeline: a start point ({@link #input}), the ordered filters ({@link #stages}) and the end points
 * ({@link #filters}: the screen, the recorder, the encoder's surface). End points added before there is a start
 * point wait in {@link #pendingFilters}.
 */
public class GlRenderer
{
    public PipelineStage input;
    public final ArrayList<PipelineStage> stages = new ArrayList<>();
    public final ArrayList<PassThroughFilter> filters = new ArrayList<>();
    /**
     * Holds end points that arrive before setInput; setInput moves them into filters.
     */
    public final ArrayList<PassThroughFilter> pendingFilters = new ArrayList<>();
    public boolean ready;
    public boolean transcoding;
    /**
     * Zero until setSize is called; renderBitmap restores every render to this size after its
     * offscreen pass.
     */
    public int width;
    public int height;

    /** Makes the stage the start point; the filters and end points follow it. */
    public synchronized void setInput(PipelineStage stage)
    {
        input = stage;
        // Each linkFilter relinks on its own; the relink after the loop covers the case with no
        // pending end points.
        for (PassThroughFilter pending : pendingFilters) {
            linkFilter(pending);
        }
        pendingFilters.clear();
        relink();
    }

    /** Adds a filter to the end of the chain, or an end point (any render that is no GpuFilter). */
    public synchronized void addFilter(PassThroughFilter filter)
    {
        // A GpuFilter always joins the chain, even before an input exists; only other renders wait
        // as pending end points.
        if (filter instanceof GpuFilter) {
            addEffect((GpuFilter) filter);
        } else if (input == null) {
            pendingFilters.add(filter);
        } else {
            linkFilter(filter);
        }
    }

    public synchronized void addEffect(GpuFilter filter)
    {
        // Null and repeated additions are ignored, so a filter keeps its first position.
        if (filter != null && !stages.contains(filter)) {
            // Before any size is set, the filter keeps its own size until the next setSize.
            if (width > 0 && height > 0) {
                filter.setOutputSize(width, height);
            }
            stages.add(filter);
            relink();
        }
    }

    /** Adds an end point. */
    public synchronized void linkFilter(PassThroughFilter endPoint)
    {
        // A repeated end point is not added twice, but the chain is still relinked.
        if (!filters.contains(endPoint)) {
            filters.add(endPoint);
        }
        relink();
    }

    public synchronized void removeFilter(GpuFilter filter)
    {
        // The removed filter is not released here, and release() no longer reaches it, so its GL
        // objects stay with whoever holds it.
        stages.remove(filter);
        relink();
    }

    /** Removes every filter; the start point and the end points stay. */
    public synchronized void clearFilters()
    {
        // As with removeFilter, none of the cleared filters is released.
        stages.clear();
        relink();
    }

    /** The size the filters render at. */
    public synchronized void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        if (input != null) {
            input.setOutputSize(width, height);
        }
        // End points are not resized; only the input and the filters are.
        for (PipelineStage stage : stages) {
            stage.setOutputSize(width, height);
        }
    }

    public void setOutputSize(int width, int height)
    {
        setSize(width, height);
    }

    public void setVideoSize(int width, int height)
    {
        setSize(width, height);
    }

    /** Starts a pipeline whose start point is the video decoder's output. */
    public void init()
    {
        // Only raises the ready flag; the chain itself is built by setInput and the add methods.
        ready = true;
    }

    public void setOutputConfig(OutputSizeConfig config)
    {
        // The config gets a back-reference to this renderer before it replaces the current input.
        config.pipeline = this;
        setInput(config);
    }

    /** Renders the input through the filters offscreen, on the calling thread, into a bitmap of that size. */
    public synchronized void renderBitmap(BitmapReadyListener listener, int width, int height)
    {
        // A fresh EGL context is made current on the calling thread. The input must already be
        // set, because it heads the chain and drawChain dereferences it.
        EglCore eglCore = new EglCore();
        EglOffscreenSurface surface = new EglOffscreenSurface(eglCore, width, height);
        surface.makeCurrent();
        // Works on a copy of the filter list, and end points are not drawn in this render.
        ArrayList<PipelineStage> chain = new ArrayList<>(stages);
        chain.add(0, input);
        // The GL objects of the view's context mean nothing here: each render makes its own in this context.
        for (PipelineStage stage : chain) {
            stage.programHandle = 0;
            stage.framebuffer = 0;
            stage.outputTexture = 0;
            stage.setOutputSize(width, height);
        }
        drawChain();
        // Reads from the last render's framebuffer, which is the input's own when there are no
        // filters.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, chain.get(chain.size() - 1).framebuffer);
        // Four bytes per RGBA pixel, so 100 by 50 pixels needs 20000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Released here, the renders make their objects again in the view's context on its next frame.
        for (PipelineStage stage : chain) {
            stage.release();
            stage.setOutputSize(this.width, this.height);
        }
        surface.release();
        eglCore.release();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Resets the position to 0 so copyPixelsFromBuffer reads from the start.
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        // The listener runs on this thread while the renderer's lock is still held.
        listener.onBitmapReady(bitmap);
    }

    /** Draws one frame: the input, then each filter, then every end point. */
    public synchronized void drawFrame()
    {
        if (input == null) {
            return;
        }
        int texture = drawChain();
        for (PassThroughFilter endPoint : filters) {
            // Every end point receives the same final texture.
            endPoint.draw(texture);
        }
    }

    /** Releases the GL objects of every render and drops the end points. */
    public synchronized void release()
    {
        if (input != null) {
            // The input and filters are released but stay in place, while end points and pending
            // end points are dropped.
            input.release();
        }
        for (PipelineStage stage : stages) {
            stage.release();
        }
        for (PassThroughFilter endPoint : filters) {
            endPoint.release();
        }
        filters.clear();
        pendingFilters.clear();
        ready = false;
    }

    /** Draws the input and then each filter; returns the texture of the last. */
    private int drawChain()
    {
        // The input is prepared before it draws from its own inputTexture. Each filter then takes
        // the previous texture, so with no filters the input's output is returned.
        input.prepare();
        int texture = input.draw(input.inputTexture);
        for (PipelineStage stage : stages) {
            texture = stage.draw(texture);
        }
        return texture;
    }

    private void relink()
    {
        if (input == null) {
            return;
        }
        // Each render's targets are cleared before its one successor is attached, so the chain
        // stays a single line. For example, input, A and B with end points S and R give input
        // feeding A, A feeding B, and B feeding S and R.
        PipelineStage last = input;
        for (PipelineStage stage : stages) {
            last.targets.clear();
            last.attachFilter(stage);
            last = stage;
        }
        // Clears the last render's old targets, the input's when there are no filters, before it
        // fans out to every end point.
        last.targets.clear();
        for (PassThroughFilter endPoint : filters) {
            last.attachFilter(endPoint);
        }
    }
}
