package androidx.appcompat.widget;

/** The app's own code (R8 put it in this package; no AndroidX class). */
public final class r_2
{
    /** What a lazy value holds before its initializer has run. */
    public static final Object p = new Object();

    private r_2()
    {
    }
}
