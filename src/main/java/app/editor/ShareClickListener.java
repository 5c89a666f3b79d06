/*
 * Handles clicks on the share screen: mode 0 acts as back navigation, and any other mode opens the
 * output file in an outside viewer as a video.
 */
package app.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import java.io.File;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final int mode;

    public ShareClickListener(ShareActivity shareActivity, int mode) {
        this.mode = mode;
        this.activity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                try {
                    File file = FileUtils.getFile(activity.outputPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(activity, AppContext.getApplication().getPackageName() + ".provider", file), "video/*");
                    } else {
                        // Below API 24 a plain file URI is accepted, and no permission flag is
                        // set.
                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                    }
                    activity.startActivity(intent);
                    break;
                } catch (Exception e) {
                    ToastHelper.show(AppContext.getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

}
