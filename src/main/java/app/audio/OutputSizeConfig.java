/*
 * A pipeline stage whose input is an external OES texture filled through a SurfaceTexture rather
 * than an earlier stage's output. onInit creates the texture and its SurfaceTexture, and
 * bindUniforms hands that SurfaceTexture to VideoInput for binding. refresh delegates drawing to
 * the pipeline field, which the caller must set.
 */
package app.audio;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import app.gl.GlRenderer;
import pipeline.PipelineStage;
import video.VideoInput;

/** The export pipeline's start point: the decoder draws each frame into {@link #surfaceTexture}. */
public class OutputSizeConfig extends PipelineStage
{
    public SurfaceTexture surfaceTexture;
    /** The pipeline this stage starts. */
    public GlRenderer pipeline;

    public OutputSizeConfig()
    {
        shaderSource = VideoInput.OES_SHADER;
    }

    public void setSize(int width, int height)
    {
        setOutputSize(width, height);
    }

    @Override
    public void onInit()
    {
        super.onInit();
        // Needs a GL context current on this thread. The generated name becomes the texture the
        // SurfaceTexture, and so the decoder, writes into.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        inputTexture = texture[0];
        surfaceTexture = new SurfaceTexture(inputTexture);
    }

    @Override
    public void bindUniforms()
    {
        VideoInput.bindExternalTexture(this, surfaceTexture);
    }

    /** Takes the decoder's newest frame and draws it through the pipeline (the first call makes the texture). */
    public void refresh()
    {
        pipeline.drawFrame();
    }
}
