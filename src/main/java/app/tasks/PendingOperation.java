package app.tasks;

/** A pending fragment operation. */
public interface PendingOperation
{
    /** Applies the operation's end state. */
    void complete();
}
