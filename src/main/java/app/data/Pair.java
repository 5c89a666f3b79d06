/*
 * Immutable, serializable two-value holder whose equality and hash cover both slots, each treated
 * null-safely, so it can serve as a map key or set element.
 */
package app.data;

import java.io.Serializable;
import java.util.Objects;

public final class Pair<A, B> implements Serializable {
    
    public final A first;
    
    public final B second;
    
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        var that = (Pair<?, ?>) other;
        if (!Objects.equals(this.first, that.first)) return false;
        if (!Objects.equals(this.second, that.second)) return false;
        return true;
    }
    
    @Override
    public final int hashCode() {
        // A null slot counts as 0, so (null, x) hashes to x.hashCode() and (a, null) to
        // a.hashCode() * 31.
        return (this.first == null ? 0 : this.first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode());
    }
    
    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
