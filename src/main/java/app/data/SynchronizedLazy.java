package app.data;

import androidx.appcompat.widget.r_2;

import com.google.android.material.carousel.l_2;

import java.io.Serializable;

import function.Provider;

/**
 * Runs the initializer at most once, even with concurrent callers.
 */
public final class SynchronizedLazy implements Serializable {
    
    // Holds r_2.p until the initializer has run
    public volatile Object value;
    
    public Provider initializer;
    
    public final Object lock;
    
    public SynchronizedLazy(Provider initializer) {
        this.value = r_2.p;
        this.initializer = initializer;
        this.lock = this;
    }
    
    public final Object getValue() {
        // The fast path reads the volatile field once, without locking.
        Object _value = this.value;
        if (_value != r_2.p) {
            return _value;
        } else {
            Object object = this.lock;
            synchronized (object) {
                // Re-read under the lock, because another thread may have initialized it
                // meanwhile.
                _value = this.value;
                if (_value == r_2.p) {
                    Provider initializer = this.initializer;
                    l_2.j(initializer);
                    _value = initializer.invoke();
                    this.value = _value;
                    // Dropping the initializer lets it be garbage collected once value is set.
                    this.initializer = null;
                }
                return _value;
            }
        }
    }
    
    @Override
    public final String toString() {
        // Checks the sentinel directly so printing never triggers initialization.
        return (this.value != r_2.p) ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
