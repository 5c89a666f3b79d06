/*
 * Holds a reference to its owning CallbackAdapter and nothing else.
 */
package app.pipeline;

/** The listener a kind-0 CallbackAdapter holds. */
public class AdapterListener
{
    public final CallbackAdapter owner;

    public AdapterListener(CallbackAdapter owner)
    {
        this.owner = owner;
    }
}
