package app.recorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.dialog.HorizontalRainbowClickListener;
import app.utils.AppPreferences;
import recording.VideoRecorder;

/** The rate dialog's buttons: mode 0 "rate now" (stored, then the store page), mode 1 "later". */
public final class RecorderClickListener implements HorizontalRainbowClickListener
{
    public final VideoRecorder helper;
    public final int mode;

    public RecorderClickListener(VideoRecorder helper, int mode)
    {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public void onRainbowLayoutClick()
    {
        helper.dismiss();
        if (mode == 0) {
            AppPreferences.getInstance().preferences.edit().putBoolean("isRated", true).apply();
            Activity activity = (Activity) helper.activity;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }
}
