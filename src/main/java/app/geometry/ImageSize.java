/*
 * Holds a width and height as given, while SizeBounds also records the larger and smaller of the
 * two.
 */
package app.geometry;

public final class ImageSize  extends SizeBounds {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        super(width, height);
        this.width = width;
        this.height = height;
    }
}
