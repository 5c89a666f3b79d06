/*
 * Wraps one lazily built loading dialog for an activity. The first show(int, int) inflates the
 * layout, makes the dialog non-cancelable, caches its title, subtitle and label views and sets the
 * app font on the first two. Later calls reuse these and only reset the texts. The fields are
 * typed Object and cast at each use, so context must be a Context and activity an Activity.
 * isShowing and dismiss do nothing before a dialog exists.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.R;

/**
 * The editors' dialog helper: kind 0 is the non-cancelable loading and progress dialog (title, message and a
 * progress {@link #label}); kind 1 is the share screen's rate dialog, which the share screen builds into
 * {@link #dialog}.
 */
public class DialogHelper
{
    public final Object context;
    public final Object activity;
    public final int kind;
    /**
     * Null until the first show(int, int) builds it or until it is assigned from outside.
     */
    public Object dialog;
    public Object titleView;
    public Object subTitleView;
    public Object label;

    public DialogHelper(Context context, Activity activity, int kind)
    {
        this.context = context;
        this.activity = activity;
        this.kind = kind;
    }

    /** Shows the loading dialog with that title and message. */
    public void show(int titleRes, int messageRes)
    {
        Activity host = (Activity) activity;
        if (dialog == null) {
            Dialog loading = new Dialog(host);
            View content = host.getLayoutInflater().inflate(R.layout.dialog_loading, null);
            loading.setContentView(content);
            loading.setCancelable(false);
            titleView = content.findViewById(R.id.title);
            subTitleView = content.findViewById(R.id.subTitle);
            label = content.findViewById(R.id.label);
            ((TextView) titleView).setTypeface(AppUtils.appFont((Context) context));
            ((TextView) subTitleView).setTypeface(AppUtils.appFont((Context) context));
            dialog = loading;
        }
        ((TextView) titleView).setText(titleRes);
        ((TextView) subTitleView).setText(messageRes);
        ((TextView) label).setText("");
        // The texts are still updated, but no dialog window is shown for an activity that is
        // finishing.
        if (!host.isFinishing()) {
            ((Dialog) dialog).show();
        }
    }

    public boolean isShowing()
    {
        return dialog != null && ((Dialog) dialog).isShowing();
    }

    public void dismiss()
    {
        if (isShowing()) {
            ((Dialog) dialog).dismiss();
        }
    }

    /** Stand-in for an interstitial ad (no ad service here): never ready. */
    public boolean isReady()
    {
        return false;
    }

    /** Stand-in for showing the interstitial ad: there is none to show. */
    public void show()
    {
    }
}
