/*
 * Opens a web page from the settings screen when a rainbow layout is clicked. Mode 0 opens the
 * privacy policy page and any other mode opens the site's home page, each through an ACTION_VIEW
 * intent handled by whatever app claims the URL.
 */
package app.editor;

import android.content.Intent;
import android.net.Uri;

import app.dialog.HorizontalRainbowClickListener;

import maa.colorgram.photo_video_editor.ui.activities.SettingsActivity;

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
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://photoapps.example/privacypolicy.html")));
                break;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://photoapps.example/")));
                break;
        }
    }

}
