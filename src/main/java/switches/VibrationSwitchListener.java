package switches;

import android.widget.CompoundButton;

import maa.colorgram.photo_video_editor.ui.activities.SettingsActivity;

/** Mode 1: the settings screen's vibration switch. */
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
        throw new UnsupportedOperationException("issue 5");
    }
}
