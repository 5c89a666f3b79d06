package s1;

import app.pipeline.CallbackAdapter;
import app.pipeline.Controller;

/** The controller a CallbackAdapter factory makes, over its source (the supporting-parts issue fills it in). */
public class ControllerImpl implements Controller
{
    public final CallbackAdapter source;

    public ControllerImpl(CallbackAdapter source)
    {
        this.source = source;
    }
}
