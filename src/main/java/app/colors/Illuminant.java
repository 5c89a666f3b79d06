/*
 * Computes the CAM16 viewing-condition factors once, in the constructor. The inputs are a white
 * point in XYZ, an adapting luminance, a background L*, a surround from 0 to 2 and a discounting
 * flag. The white point is first turned into cone-like RGB with CamMath's matrix. The degree of
 * adaptation, the luminance-level factor fl and the background factors follow, and the white's
 * achromatic response aw is built last from all of them. Every field is final, so an instance
 * never changes after construction.
 */
package app.colors;

/**
 * CAM16 viewing conditions: the white point, the adapting luminance, the background and the surround, with the
 * factors derived from them that turn a colour into its appearance and back.
 */
public final class Illuminant
{
    /** sRGB's D65 white, a mid-grey background (L* 50), an adapting luminance of 200/pi x its Y, average surround. */
    public static final Illuminant DEFAULT = new Illuminant(new float[]{95.047f, 100.0f, 108.883f},
            (float) (200.0 / Math.PI * 18.418651851244416 / 100.0), 50.0f, 2.0f, false);

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    public Illuminant(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround, boolean discounting)
    {
        float[][] m = CamMath.XYZ_TO_CAM16RGB;
        float[] rgbW = CamMath.multiply(m, whitePoint);
        // f maps surround 0, 1 and 2 to 0.8, 0.9 and 1.0, and c then interpolates piecewise:
        // surround 2 gives f 1.0 and c 0.69, surround 0 gives c 0.525, and both halves meet at
        // 0.59 when f is 0.9.
        float f = 0.8f + surround / 10.0f;
        c = f >= 0.9f ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f) : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        // Discounting forces full adaptation, d = 1; otherwise d grows with the adapting
        // luminance, and the clamp below keeps it in [0, 1].
        float d = discounting ? 1.0f : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = Math.max(0.0f, Math.min(1.0f, d));
        nc = f;
        // With d at 1 each channel's factor scales the white to 100; with d at 0 every factor is 1
        // and no adaptation is applied.
        rgbD = new float[]{d * (100.0f / rgbW[0]) + 1.0f - d, d * (100.0f / rgbW[1]) + 1.0f - d, d * (100.0f / rgbW[2]) + 1.0f - d};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        // n is the background's Y relative to the white's Y; z, nbb and ncb all depend on it, so
        // it must come before them.
        n = CamMath.yFromLstar(backgroundLstar) / whitePoint[1];
        z = 1.48f + (float) Math.sqrt(n);
        nbb = 0.725f / (float) Math.pow(n, 0.2);
        ncb = nbb;
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float factor = (float) Math.pow(fl * rgbD[i] * rgbW[i] / 100.0, 0.42);
            rgbA[i] = 400.0f * factor / (factor + 27.13f);
        }
        // aw needs rgbA, which needs fl, rgbD and nbb, hence the order of the steps above.
        aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        flRoot = (float) Math.pow(fl, 0.25);
    }

    private static float lerp(float start, float stop, float amount)
    {
        return start + (stop - start) * amount;
    }
}
