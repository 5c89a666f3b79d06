/*
 * Extends PipelineStage with a strength setter that ignores its value and a name accessor, and
 * adds no drawing of its own.
 */
package app.gl;

import cache.LruBitmapCache;
import pipeline.PipelineStage;

/** A filter of the pipeline; this base draws the picture as it is (the identity filter). */
public class GpuFilter extends PipelineStage
{
    public LruBitmapCache bitmapCache;

    /** Sets the filter's strength; the identity filter has none. */
    public void setIntensity(float value)
    {
    }

    public String getName()
    {
        return "";
    }
}
