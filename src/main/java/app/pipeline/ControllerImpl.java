/*
 * Stores the CallbackAdapter it was made over and adds no behaviour to Controller.
 */
package app.pipeline;

/** The controller a CallbackAdapter factory makes, over its source. */
public class ControllerImpl implements Controller
{
    public final CallbackAdapter source;

    public ControllerImpl(CallbackAdapter source)
    {
        this.source = source;
    }
}
