/*
 * Base for two-component (x, y) geometry, fixing componentCount at 2 for subclasses.
 */
package app.gl;

import app.geometry.Geometry;

public abstract class QuadBase extends Geometry {
    public QuadBase() {
        super(1);
        componentCount = 2;
    }

    @Override public final int getComponentCount() {
        return componentCount;
    }

    public final int componentCount;
}
