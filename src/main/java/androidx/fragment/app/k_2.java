package androidx.fragment.app;

/** The app's own code (R8 put it in this package; no AndroidX class): told when a transition has completed. */
public interface k_2
{
    void a();
}
