/*
 * A pass-through filter that also keeps a list of downstream filters.
 */
package pipeline;

import java.util.ArrayList;

import app.gl.PassThroughFilter;

/** A render that hands its output texture on to the renders attached to it. */
public class PipelineStage extends PassThroughFilter
{
    public final ArrayList<PassThroughFilter> targets = new ArrayList<>();

    public void attachFilter(PassThroughFilter filter)
    {
        // The contains check, which compares by equals, keeps each filter in the list at most
        // once. Detaching a filter that is absent does nothing.
        if (!targets.contains(filter)) {
            targets.add(filter);
        }
    }

    public void detachFilter(PassThroughFilter filter)
    {
        targets.remove(filter);
    }
}
