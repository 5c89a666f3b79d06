/*
 * Finishes a camera video save in two steps. Kind 0 schedules a kind-1 copy of itself 2000 ms
 * later. Any other kind dismisses the loading dialog, handles the saved file, shows a toast and
 * opens ShareActivity with the output path.
 */
package app.editor;

import android.content.Intent;
import android.os.Handler;

import app.pipeline.CallbackAdapter;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;

public final class VideoSaveTask implements Runnable {

    public final int kind;
    public final CallbackAdapter owner;

    public VideoSaveTask(int kind, CallbackAdapter owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The no-argument Handler binds to the calling thread's Looper, so kind 0 must run
                // on a thread that has one.
                new Handler().postDelayed(new VideoSaveTask(1, owner), 2000);
                break;
            default: // Stop the recording, then open ShareActivity with the saved file

                // owner.target must be a CameraEditorActivity, or the cast throws
                // ClassCastException.
                CameraEditorActivity activity = (CameraEditorActivity) owner.target;
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                FileUtils.handleSavedFile(activity.outputPath);
                ToastHelper.show(R.string.video_saved);
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("outputPath", activity.outputPath);
                activity.startActivity(intent);
                break;
        }
    }
}
