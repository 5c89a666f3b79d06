package app.data;

import java.io.Serializable;
import java.util.Objects;

import function.Provider;
import app.utils.PublicPictures;

/**
 * Has no locking and no volatile field, so each instance must stay on one thread.
 */
public final class UnsafeLazy implements Serializable {
    
    // Holds PublicPictures.UNINITIALIZED until the initializer has run
    public Object value;
    
    public Provider initializer;
    
    public UnsafeLazy(LazyInitializer initializer) {
        this.value = PublicPictures.UNINITIALIZED;
        this.initializer = initializer;
    }
    
    @Override
    public final String toString() {
        // Never runs the initializer; while value still holds PublicPictures.UNINITIALIZED, the placeholder text is
        // returned.
        if (this.value == PublicPictures.UNINITIALIZED ? false : true) {
            if (this.value == PublicPictures.UNINITIALIZED) {
                Provider initializer = this.initializer;
                Objects.requireNonNull(initializer);
                this.value = initializer.invoke();
                this.initializer = null;
            }
            return String.valueOf(this.value);
        }
        return "Lazy value not initialized yet.";
    }
}
