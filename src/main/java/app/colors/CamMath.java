/*
 * Shared maths for Cam16Color: a 3×3 matrix-vector product, the sRGB transfer curve both ways on a
 * 0..100 linear scale, and XYZ back to a packed opaque ARGB int. Each matrix row times the vector
 * gives one output component.
 */
package app.colors;

/** The colour maths CAM16 rests on: sRGB transfer, the sRGB/XYZ/CAM16 matrices and CIE lightness. */
public final class CamMath
{
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};
    public static final float[][] XYZ_TO_SRGB = {
            {3.2413774792388685f, -1.5376652402851851f, -0.49885366846268053f},
            {-0.9691452513005321f, 1.8758853451067872f, 0.04156585616912061f},
            {0.05562093689691305f, -0.20395524564742123f, 1.0571799111220335f}};
    public static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] CAM16RGB_TO_XYZ = {
            {1.86206786f, -1.01125463f, 0.14918677f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.01584150f, -0.03412294f, 1.04996444f}};

    private CamMath()
    {
    }

    /**
     * Reads only the first three rows and columns, so larger arrays are ignored beyond that.
     */
    public static float[] multiply(float[][] matrix, float[] vector)
    {
        float[] out = new float[3];
        for (int row = 0; row < 3; row++) {
            out[row] = matrix[row][0] * vector[0] + matrix[row][1] * vector[1] + matrix[row][2] * vector[2];
        }
        return out;
    }

    /** An 8-bit sRGB component as linear light, 0..100. */
    public static float linearized(int component)
    {
        float normalized = component / 255.0f;
        // Below 0.04045 the curve is linear. For example, component 255 gives 1.0 and so 100, and
        // component 0 gives 0.
        return (normalized <= 0.04045f ? normalized / 12.92f : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f)) * 100.0f;
    }

    /** Linear light, 0..100, as an 8-bit sRGB component. */
    public static int delinearized(float linear)
    {
        float normalized = linear / 100.0f;
        float encoded = normalized <= 0.0031308f ? normalized * 12.92f : 1.055f * (float) Math.pow(normalized, 1.0 / 2.4) - 0.055f;
        // Clamped after rounding, so out-of-gamut values become 0 or 255 per channel instead of
        // wrapping.
        return Math.max(0, Math.min(255, Math.round(encoded * 255.0f)));
    }

    /** The relative luminance Y (0..100) of a CIE lightness L*. */
    public static float yFromLstar(float lstar)
    {
        float fy = (lstar + 16.0f) / 116.0f;
        // Above L* 8 the cube is inverted. For example, L* 50 gives fy = 66/116 ≈ 0.569, which
        // cubed is ≈ 0.184, so Y ≈ 18.4.
        return (lstar > 8.0f ? fy * fy * fy : lstar / 903.2963f) * 100.0f;
    }

    /** The sRGB colour of those XYZ coordinates (0..100). */
    public static int intFromXyz(float[] xyz)
    {
        float[] linear = multiply(XYZ_TO_SRGB, xyz);
        // Alpha is forced to 0xFF, and each channel is already in 0..255, so the shifts cannot
        // spill into a neighbouring channel.
        return 0xFF000000 | delinearized(linear[0]) << 16 | delinearized(linear[1]) << 8 | delinearized(linear[2]);
    }
}
