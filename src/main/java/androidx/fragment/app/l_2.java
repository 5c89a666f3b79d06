package androidx.fragment.app;

/** The app's own code (R8 put it in this package; no AndroidX class). */
public final class l_2
{
    private l_2()
    {
    }

    /** Completes an operation that has left the active list. */
    public static void j(l1_2 operation)
    {
        operation.complete();
    }
}
