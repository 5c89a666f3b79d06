package p1;

import app.pipeline.CallbackAdapter;

/** The listener a kind-0 CallbackAdapter holds (the supporting-parts issue fills it in). */
public class Listener
{
    public final CallbackAdapter owner;

    public Listener(CallbackAdapter owner)
    {
        this.owner = owner;
    }
}
