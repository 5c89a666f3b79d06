/*
 * Copies a picked Uri into the cache directory on a background executor and reports back on the UI
 * thread. execute marks the controller busy and posts the loading task before the copy starts.
 * When the copy ends, the UI thread dismisses the controller picker's interstitialAd and then
 * either clears the busy flag and shows a toast, or hands the file's absolute path to notifyPath.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.ToastHelper;
import maa.colorgram.photo_video_editor.R;

/** Copies picked content to a file off the main thread, while the picker's loading dialog shows. */
public final class ProcessUriTask
{
    public final Uri uri;
    public final Context context;
    public final PickerController controller;
    public final Activity activity;

    public ProcessUriTask(Uri uri, Context context, PickerController controller, Activity activity)
    {
        this.uri = uri;
        this.context = context;
        this.controller = controller;
        this.activity = activity;
    }

    /**
     * The varargs are ignored; the Uri comes from the constructor.
     */
    public void execute(Uri... unused)
    {
        controller.busy = true;
        activity.runOnUiThread(new ShowLoadingTask(this));
        AppContext.getBackgroundExecutor().execute(() -> {
            File file = null;
            try {
                file = FileUtils.copyToFile(context, uri, context.getCacheDir());
            } catch (IOException error) {
                Log.e("ProcessUriTask", "Could not copy the picked content", error);
            }
            // An effectively final copy, so the UI lambda can capture the result; null means the
            // copy threw.
            File copy = file;
            activity.runOnUiThread(() -> {
                controller.picker.interstitialAd.dismiss();
                if (copy == null) {
                    controller.busy = false;
                    ToastHelper.show(R.string.toast_something_went_wrong);
                } else {
                    controller.notifyPath(copy.getAbsolutePath(), true);
                }
            });
        });
    }
}
