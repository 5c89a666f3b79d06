package app.data;

import androidx.appcompat.widget.r_2;
import androidx.lifecycle.o0_2;

import com.google.android.material.carousel.l_2;

import java.io.Serializable;

import function.Provider;

/**
 * Has no locking and no volatile field, so each instance must stay on one thread.
 */
public final class UnsafeLazy implements Serializable {
    
    // Holds r_2.p until the initializer has run
    public Object value;
    
    public Provider initializer;
    
    public UnsafeLazy(o0_2 initializer) {
        this.value = r_2.p;
        this.initializer = initializer;
    }
    
    @Override
    public final String toString() {
        // Never runs the initializer; while value still holds r_2.p, the placeholder text is
        // returned.
        if (this.value == r_2.p ? false : true) {
            if (this.value == r_2.p) {
                Provider initializer = this.initializer;
                l_2.j(initializer);
                this.value = initializer.invoke();
                this.initializer = null;
            }
            return String.valueOf(this.value);
        }
        return "Lazy value not initialized yet.";
    }
}
