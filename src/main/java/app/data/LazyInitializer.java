package app.data;

import function.Provider;

/** The initializer of a lazy value. */
public interface LazyInitializer extends Provider
{
}
