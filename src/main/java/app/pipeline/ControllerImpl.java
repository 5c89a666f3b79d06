package app.pipeline;

/** The controller a CallbackAdapter factory makes, over its source (the supporting-parts issue fills it in). */
public class ControllerImpl implements Controller
{
    public final CallbackAdapter source;

    public ControllerImpl(CallbackAdapter source)
    {
        this.source = source;
    }
}
