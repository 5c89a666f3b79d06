package androidx.fragment.app;

/** The app's own code (R8 put it in this package; no AndroidX class): a pending fragment operation. */
public interface l1_2
{
    /** Applies the operation's end state. */
    void complete();
}
