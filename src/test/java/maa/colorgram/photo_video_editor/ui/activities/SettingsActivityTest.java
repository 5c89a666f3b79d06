/*
 * Tests the settings screen. The vibration switch reflects and stores the boolean "isVibrateOn",
 * tinting its thumb golden yellow when on and grey when off. The link buttons open their pages
 * only after a 500 ms delay, and back finishes the screen. AppPreferences is a singleton, so a
 * value written in a test is read by every activity opened afterwards in that test.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.utils.AppPreferences;
import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    private SettingsActivity open()
    {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static int thumb(SwitchMaterial view)
    {
        // Compares the default colour of the thumb tint list with the colour resource the activity
        // is expected to apply.
        return view.getThumbTintList().getDefaultColor();
    }

    private static int color(int res)
    {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    @Test
    public void showsTheStoredChoice()
    {
        SwitchMaterial on = open().vibrationSwitcher;
        // With nothing stored, the switch shows on, because the preference is read with a default
        // of true.
        assertTrue(on.isChecked());
        assertEquals(color(R.color.goldenYellow), thumb(on));

        // commit() writes synchronously, so the next open() already reads false.
        AppPreferences.getInstance().preferences.edit().putBoolean("isVibrateOn", false).commit();
        SwitchMaterial off = open().vibrationSwitcher;
        assertFalse(off.isChecked());
        assertEquals(color(R.color.grey), thumb(off));
    }

    @Test
    public void aToggleIsStoredAndTheHapticTickFollowsIt()
    {
        SettingsActivity activity = open();
        // A click toggles the switch, and its handler both stores the new value and re-tints the
        // thumb.
        activity.vibrationSwitcher.performClick();
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true));
        assertEquals(color(R.color.grey), thumb(activity.vibrationSwitcher));

        Context app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // cancel() clears any earlier vibration, so isVibrating reflects only the next call.
        // AppUtils.vibrate vibrates only when the stored flag is true.
        vibrator.cancel();
        AppUtils.vibrate(app, AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true));
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.vibrationSwitcher.performClick();
        vibrator.cancel();
        AppUtils.vibrate(app, AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void linkButtonsOpenTheirAddressesAfterTheDelay()
    {
        SettingsActivity activity = open();
        activity.privacyPolicy.performClick();
        // Nothing is started at the moment of the click, only after the 500 ms delay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://photoapps.example/privacypolicy.html", privacy.getDataString());

        activity.website.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("http://photoapps.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheScreen()
    {
        SettingsActivity activity = open();
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
