/*
 * Converts between packed sRGB colours and CAM16 appearance values. fromColor runs the forward
 * model: linearise, go to XYZ and then CAM16 RGB, adapt, compress, and derive hue, J and chroma.
 * toColor reverses those steps. Both factories end in of, which derives J*, a* and b* from J,
 * chroma and hue, so every instance carries consistent coordinates.
 */
package app.colors;

import android.graphics.Color;

/**
 * A colour in CAM16 appearance terms under the default viewing conditions. {@link #hue} hue, {@link #chroma} chroma,
 * {@link #j} lightness J, and the CAM16-UCS coordinates {@link #jstar} J*, {@link #astar} a*, {@link #bstar} b*.
 */
public final class Cam16Color
{
    public final float hue;
    public final float chroma;
    public final float j;
    public final float jstar;
    public final float astar;
    public final float bstar;

    private Cam16Color(float hue, float chroma, float j, float jstar, float astar, float bstar)
    {
        this.hue = hue;
        this.chroma = chroma;
        this.j = j;
        this.jstar = jstar;
        this.astar = astar;
        this.bstar = bstar;
    }

    /** The appearance of an sRGB colour. */
    public static Cam16Color fromColor(int color)
    {
        // fromColor always uses the default conditions, while toColor takes them as an argument,
        // so a round trip matches only with Illuminant.DEFAULT.
        Illuminant vc = Illuminant.DEFAULT;
        float[] xyz = CamMath.multiply(CamMath.SRGB_TO_XYZ,
                new float[]{CamMath.linearized(Color.red(color)), CamMath.linearized(Color.green(color)), CamMath.linearized(Color.blue(color))});
        float[] rgb = CamMath.multiply(CamMath.XYZ_TO_CAM16RGB, xyz);
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float rgbD = vc.rgbD[i] * rgb[i];
            float factor = (float) Math.pow(vc.fl * Math.abs(rgbD) / 100.0, 0.42);
            // Compresses the adapted response, which approaches ±400 as rgbD grows. The signum
            // keeps negative values negative.
            rgbA[i] = Math.signum(rgbD) * 400.0f * factor / (factor + 27.13f);
        }
        // Opponent signals: red-green and yellow-blue give hue and colourfulness, u is the
        // denominator term for t, and p2 is the achromatic response that gives J.
        float redGreen = (11.0f * rgbA[0] - 12.0f * rgbA[1] + rgbA[2]) / 11.0f;
        float yellowBlue = (rgbA[0] + rgbA[1] - 2.0f * rgbA[2]) / 9.0f;
        float u = (20.0f * rgbA[0] + 20.0f * rgbA[1] + 21.0f * rgbA[2]) / 20.0f;
        float p2 = (40.0f * rgbA[0] + 20.0f * rgbA[1] + rgbA[2]) / 20.0f;
        float hue = (float) Math.toDegrees(Math.atan2(yellowBlue, redGreen));
        // Folds atan2's range of -180..180 into 0..360. For example, -30 becomes 330.
        hue = hue < 0 ? hue + 360.0f : hue >= 360 ? hue - 360.0f : hue;
        float j = 100.0f * (float) Math.pow(p2 * vc.nbb / vc.aw, vc.c * vc.z);
        float huePrime = hue < 20.14f ? hue + 360.0f : hue;
        float eHue = 0.25f * ((float) Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8f);
        float p1 = 50000.0f / 13.0f * eHue * vc.nc * vc.ncb;
        float t = p1 * (float) Math.hypot(redGreen, yellowBlue) / (u + 0.305f);
        float alpha = (float) (Math.pow(t, 0.9) * Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73));
        // Chroma scales with the square root of J, so J 0 gives chroma 0 whatever alpha is.
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        return of(j, chroma, hue);
    }

    /** The colour of that lightness J, chroma and hue. */
    public static Cam16Color fromJch(float j, float chroma, float hue)
    {
        return of(j, chroma, hue);
    }

    private static Cam16Color of(float j, float chroma, float hue)
    {
        // M is chroma times flRoot and is compressed logarithmically into M*. a* and b* are M*
        // projected along the hue angle, so hue 90 gives a* ≈ 0 and b* = M*.
        float m = chroma * Illuminant.DEFAULT.flRoot;
        // Maps J 0 to 0 and J 100 to 100: (1+0.7)*100/(1+0.7) = 100.
        float jstar = (1.0f + 100.0f * 0.007f) * j / (1.0f + 0.007f * j);
        float mstar = 1.0f / 0.0228f * (float) Math.log1p(0.0228 * m);
        double hueRadians = Math.toRadians(hue);
        return new Cam16Color(hue, chroma, j, jstar, mstar * (float) Math.cos(hueRadians), mstar * (float) Math.sin(hueRadians));
    }

    /** The sRGB colour of this appearance under those viewing conditions. */
    public int toColor(Illuminant vc)
    {
        // Zero chroma or zero J gives alpha 0, which avoids dividing by sqrt(0).
        float alpha = (chroma == 0.0f || j == 0.0f) ? 0.0f : chroma / (float) Math.sqrt(j / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        double hueRadians = Math.toRadians(hue);
        float eHue = 0.25f * ((float) Math.cos(hueRadians + 2.0) + 3.8f);
        float ac = vc.aw * (float) Math.pow(j / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eHue * (50000.0f / 13.0f) * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        // Solves the forward opponent equations back for gamma, the length of the
        // red-green/yellow-blue vector along the hue.
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float redGreen = gamma * hCos;
        float yellowBlue = gamma * hSin;
        float[] rgbA = {
                (460.0f * p2 + 451.0f * redGreen + 288.0f * yellowBlue) / 1403.0f,
                (460.0f * p2 - 891.0f * redGreen - 261.0f * yellowBlue) / 1403.0f,
                (460.0f * p2 - 220.0f * redGreen - 6300.0f * yellowBlue) / 1403.0f};
        float[] rgb = new float[3];
        for (int i = 0; i < 3; i++) {
            // Inverts the response compression. The max with 0 guards the base, the signum
            // restores the sign, and dividing by rgbD undoes the adaptation.
            float base = Math.max(0.0f, 27.13f * Math.abs(rgbA[i]) / (400.0f - Math.abs(rgbA[i])));
            rgb[i] = Math.signum(rgbA[i]) * (100.0f / vc.fl) * (float) Math.pow(base, 1.0 / 0.42) / vc.rgbD[i];
        }
        return CamMath.intFromXyz(CamMath.multiply(CamMath.CAM16RGB_TO_XYZ, rgb));
    }
}
