/*
 * Runs under Robolectric against platform colour resources and compares ColorStateListInflater
 * with the platform's ColorStateList.createFromXml. One selector checks that per-state colours and
 * alpha scaling match the platform. A second, with an lStar attribute, checks that the colour
 * reaches lightness 98 and that the attribute does not make the list stateful.
 */
package app.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest
{
    /**
     * CIE L* of a colour. Y is built from the linearised channels with the Rec. 709 weights,
     * divided by 100, then passed through the CIE lightness formula, which is linear below
     * 0.008856. For white, if each linearised channel is 100, Y is 1 and L* is 116 - 16 = 100.
     */
    private static float lstar(int color)
    {
        float y = (0.2126f * CamMath.linearized(Color.red(color)) + 0.7152f * CamMath.linearized(Color.green(color))
                + 0.0722f * CamMath.linearized(Color.blue(color))) / 100f;
        return y <= 0.008856452f ? y * 903.2963f : (float) Math.cbrt(y) * 116f - 16f;
    }

    @Test
    public void aSelectorInflatesWithItsStatesAlphaAndLightness() throws Exception
    {
        // A real activity supplies themed Resources, so theme attributes in the selectors resolve
        // as they would in the app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        Resources.Theme theme = activity.getTheme();

        // States and alpha scaling: the same list the platform makes of it.
        int buttons = res.getIdentifier("btn_default_material_light", "color", "android");
        ColorStateList ours = ColorStateListInflater.createFromXml(res, res.getXml(buttons), theme);
        ColorStateList platform = ColorStateList.createFromXml(res, res.getXml(buttons), theme);
        int[] disabled = {-android.R.attr.state_enabled};
        int[] enabled = {android.R.attr.state_enabled};
        assertEquals(platform.getColorForState(disabled, 0), ours.getColorForState(disabled, 0));
        assertEquals(platform.getColorForState(enabled, 0), ours.getColorForState(enabled, 0));
        // The enabled and disabled colours differ in alpha, so the matches above also show that
        // the disabled item's alpha was applied.
        assertNotEquals(Color.alpha(ours.getColorForState(enabled, 0)), Color.alpha(ours.getColorForState(disabled, 0)));

        // An L* override: the item's colour brought to lightness 98, keeping its hue.
        int surface = res.getIdentifier("surface_light", "color", "android");
        int light = ColorStateListInflater.createFromXml(res, res.getXml(surface), theme).getDefaultColor();
        // The 0.5 tolerance allows for rounding to 8-bit channels after the lightness change.
        assertEquals(98f, lstar(light), 0.5f);
        // The platform, inflating the same resource on the same runtime, must reach the same
        // lightness.
        assertEquals(lstar(ColorStateList.createFromXml(res, res.getXml(surface), theme).getDefaultColor()), lstar(light), 0.5f);
        // The item's android:lStar is no state: the item stays the list's stateless default.
        assertFalse(ColorStateListInflater.createFromXml(res, res.getXml(surface), theme).isStateful());
    }
}
