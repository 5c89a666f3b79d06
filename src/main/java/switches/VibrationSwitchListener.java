/*
 * Reacts to the settings switch: each change writes the checked state to the isVibrateOn
 * preference, then asks the SettingsActivity to update its switch.
 */
package switches;

import android.widget.CompoundButton;

import app.utils.AppPreferences;
import maa.colorgram.photo_video_editor.ui.activities.SettingsActivity;

/** Mode 1: the settings screen's vibration switch stores the user's choice, which the editors' haptic tick follows. */
public final class VibrationSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    public final SettingsActivity activity;
    public final int mode;

    public VibrationSwitchListener(SettingsActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        // apply writes to disk later, but the in-memory preferences already hold the new value, so
        // anything updateVibrationSwitch reads from them sees it.
        AppPreferences.getInstance().preferences.edit().putBoolean("isVibrateOn", checked).apply();
        activity.updateVibrationSwitch();
    }
}
