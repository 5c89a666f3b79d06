/*
 * Computes a value once on first request and caches it, guarding the computation with
 * double-checked locking on the instance itself. The volatile value field doubles as the "done"
 * flag by holding the UNINITIALIZED marker until the Provider has run, after which the Provider is
 * discarded.
 */
package app.data;

import java.io.Serializable;
import java.util.Objects;

import function.Provider;
import app.utils.PublicPictures;

public final class SynchronizedLazy implements Serializable {
    
    // Holds PublicPictures.UNINITIALIZED until the initializer has run
    public volatile Object value;
    
    public Provider initializer;
    
    public final Object lock;
    
    public SynchronizedLazy(Provider initializer) {
        this.value = PublicPictures.UNINITIALIZED;
        this.initializer = initializer;
        this.lock = this;
    }
    
    public final Object getValue() {
        Object _value = this.value;
        // Fast path without locking: once the volatile write below is visible, readers return the
        // cached value directly.
        if (_value != PublicPictures.UNINITIALIZED) {
            return _value;
        } else {
            Object object = this.lock;
            synchronized (object) {
                // Re-read under the lock, because another thread may have finished initializing
                // between the first check and acquiring the lock.
                _value = this.value;
                if (_value == PublicPictures.UNINITIALIZED) {
                    Provider initializer = this.initializer;
                    Objects.requireNonNull(initializer);
                    _value = initializer.invoke();
                    this.value = _value;
                    // Drops the Provider once it has run so it can be collected; reaching this
                    // point again would fail requireNonNull.
                    this.initializer = null;
                }
                return _value;
            }
        }
    }
    
    @Override
    public final String toString() {
        return (this.value != PublicPictures.UNINITIALIZED) ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
