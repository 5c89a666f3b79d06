/*
 * Immutable, serializable wrapper around a Throwable; two wrappers are equal when their causes are
 * equal by Objects.equals, and the hash comes straight from the cause.
 */
package app.data;

import java.io.Serializable;
import java.util.Objects;

public final class Failure implements Serializable {
    
    public final Throwable cause;
    
    public Failure(Throwable cause) {
        this.cause = cause;
    }
    
    @Override
    public final boolean equals(Object other) {
        return other instanceof Failure && Objects.equals(this.cause, ((Failure) other).cause);
    }
    
    @Override
    public final int hashCode() {
        return this.cause.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Failure(" + this.cause + ")";
    }
}
