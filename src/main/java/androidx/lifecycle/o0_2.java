package androidx.lifecycle;

import function.Provider;

/** The app's own code (R8 put it in this package; no AndroidX class): the initializer of a lazy value. */
public interface o0_2 extends Provider
{
}
