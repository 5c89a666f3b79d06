/*
 * Splits a packed 0xRRGGBB int into three channel floats in the range 0 to 1.
 */
package app.graphics;

public final class RgbColor {
    
    public final float red;
    
    public final float green;
    
    public final float blue;
    
    public RgbColor(int colorInt) {
        // For example, 0xFF8000 gives red 255/255 = 1.0, green 128/255 ≈ 0.502, and blue 0.0.
        this.red = ((colorInt >> 16) & 0xFF) / 255.0f;
        this.green = ((colorInt >> 8) & 0xFF) / 255.0f;
        this.blue = ((colorInt >> 0) & 0xFF) / 255.0f;
    }
}
