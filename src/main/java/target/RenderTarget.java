/*
 * Both fit views implement this, so callers can set the input stage, report the aspect ratio and
 * request frames without knowing which view draws.
 */
package target;

import app.gl.GlRenderer;
import pipeline.PipelineStage;

/** A view that shows a render pipeline. */
public interface RenderTarget
{
    GlRenderer getRenderPipeline();

    /** Makes the stage the start point of this view's pipeline. */
    void setStage(PipelineStage stage);

    /** Sets the picture's aspect ratio; true when the view must lay out again. */
    boolean applySpeed(float aspectRatio);

    /** Asks for a new frame. */
    void refresh();
}
