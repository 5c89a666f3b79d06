package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.dialog.HorizontalRainbowClickListener;

import maa.colorgram.photo_video_editor.ui.activities.SettingsActivity;

/**
 * Opens a web page in whatever app handles ACTION_VIEW. Mode 0 opens the privacy policy and every
 * other mode opens the site's home page. The activity only serves as the context that starts the
 * intent.
 */
public final class SettingsLinkListener implements HorizontalRainbowClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public SettingsLinkListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
    }

    @Override
    public void onRainbowLayoutClick() {
        switch (mode) {
            case 0:
                Activity settingsActivity = this.activity;
                int i = SettingsActivity.DEFAULT_VALUE;
                settingsActivity.getClass();
                settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://photoapps.example/privacypolicy.html")));
                break;
            default:
                Activity settingsActivity2 = this.activity;
                int i2 = SettingsActivity.DEFAULT_VALUE;
                settingsActivity2.getClass();
                settingsActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://photoapps.example/")));
                break;
        }
    }

}
