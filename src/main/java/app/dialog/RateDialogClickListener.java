/*
 * Handles both rate-dialog buttons with one class. Every click dismisses the helper's dialog, and
 * only mode 0 also records the rating and opens the store page.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.utils.AppPreferences;
/** The rate dialog's buttons: mode 0 "rate now" (stored, then the store page), mode 1 "later". */
public final class RateDialogClickListener implements HorizontalRainbowClickListener
{
    public final DialogHelper helper;
    public final int mode;

    public RateDialogClickListener(DialogHelper helper, int mode)
    {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public void onRainbowLayoutClick()
    {
        helper.dismiss();
        if (mode == 0) {
            // The flag is written before the store page opens; apply() commits it in memory at
            // once and to disk in the background.
            AppPreferences.getInstance().preferences.edit().putBoolean("isRated", true).apply();
            Activity activity = (Activity) helper.activity;
            // The market URI names this app's own package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }
}
