package app.tasks;

/** Completes pending fragment operations. */
public final class PendingOperations
{
    private PendingOperations()
    {
    }

    /** Completes an operation that has left the active list. */
    public static void complete(PendingOperation operation)
    {
        operation.complete();
    }
}
