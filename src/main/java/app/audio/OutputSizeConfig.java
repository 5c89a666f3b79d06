package app.audio;

import android.graphics.SurfaceTexture;

import pipeline.PipelineStage;

/** The export pipeline's start point: the decoder draws each frame into {@link #surfaceTexture}. */
public class OutputSizeConfig extends PipelineStage
{
    public SurfaceTexture surfaceTexture;

    public void setSize(int width, int height)
    {
        setOutputSize(width, height);
    }

    /** Takes the decoder's newest frame and draws it through the pipeline. */
    public void refresh()
    {
        throw new UnsupportedOperationException("issue 9");
    }
}
