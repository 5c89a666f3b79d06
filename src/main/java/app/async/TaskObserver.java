/*
 * Base for observers that BackgroundTask calls at most once, on its callback executor. The
 * constructor argument is ignored.
 */
package app.async;

/**
 * The observer of a background task ({@link #onResult(Object)} its result, {@link #onError(Throwable)} its failure).
 */
public abstract class TaskObserver
{
    protected TaskObserver(Object unused)
    {
    }

    /** The task's result. */
    public abstract void onResult(Object result);

    /** The task's failure. */
    public abstract void onError(Throwable error);
}
