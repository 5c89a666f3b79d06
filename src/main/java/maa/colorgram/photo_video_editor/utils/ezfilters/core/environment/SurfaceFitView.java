/*
 * Adapts a GLSurfaceView to RenderTarget. The input stage, the aspect ratio used by onMeasure, and
 * frame requests all arrive through that interface. The Renderer callbacks run on GLSurfaceView's
 * own GL thread, where they mark the GlRenderer ready, pass it the surface size and draw it.
 * Because the render mode is when-dirty, a frame is drawn only after refresh.
 */
package maa.colorgram.photo_video_editor.utils.ezfilters.core.environment;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.GlRenderer;
import pipeline.PipelineStage;
import scaling.ScaleType;
import target.RenderTarget;

/**
 * A GLSurfaceView that shows a render pipeline, fitted by its scale type; its GL thread starts when the view gets
 * its surface. The orientation mode is 0 while the device is upright and 1 in landscape, where the camera hands its
 * picture over unrotated.
 */
public class SurfaceFitView extends GLSurfaceView implements RenderTarget, GLSurfaceView.Renderer
{
    private final GlRenderer pipeline = new GlRenderer();
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float aspectRatio;
    public int orientationMode;

    public SurfaceFitView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // GLSurfaceView requires this before setRenderer; it asks for an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setScaleType(ScaleType scaleType)
    {
        this.scaleType = scaleType;
        // A new scale type changes the size FitSize returns, so the view is measured again.
        requestLayout();
    }

    public void setOrientationMode(int orientationMode)
    {
        this.orientationMode = orientationMode;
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
        // No layout is requested here; a true result leaves that to the caller.
        boolean changed = this.aspectRatio != aspectRatio;
        this.aspectRatio = aspectRatio;
        return changed;
    }

    @Override
    public void refresh()
    {
        requestRender();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Starts from the size the parent allows, then FitSize narrows or widens one side.
        int[] size = FitSize.fit(getMeasuredWidth(), getMeasuredHeight(), aspectRatio, scaleType);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // GLSurfaceView calls this on its GL thread each time it creates an EGL context, including
        // after the context is lost.
        pipeline.ready = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        pipeline.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        pipeline.drawFrame();
    }
}
