/*
 * An abstract vertex set whose subclasses supply the components per vertex, the vertex buffer and
 * the draw call; count is set once.
 */
package app.geometry;

import java.nio.FloatBuffer;

/** Vertices a filter draws with. */
public abstract class Geometry
{
    /** How many shapes the vertices make. */
    public final int count;

    protected Geometry(int count)
    {
        this.count = count;
    }

    public abstract int getComponentCount();

    public abstract FloatBuffer getVertexBuffer();

    public abstract void draw();
}
