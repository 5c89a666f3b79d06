/*
 * Keeps the larger and smaller of a width and height; for example, (1080, 1920) gives max 1920 and
 * min 1080.
 */
package app.geometry;

public abstract class SizeBounds {
    public final int max;
    public final int min;

    public SizeBounds(int width, int height) {
        this.max = Math.max(width, height);
        this.min = Math.min(width, height);
    }
}
