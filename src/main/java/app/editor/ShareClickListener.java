package app.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import java.io.File;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;

/**
 * Mode 0 acts as Back. Every other mode opens the exported video at outputPath in an external
 * player.
 */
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
                ShareActivity shareActivity = this.activity;
                int i = ShareActivity.DEFAULT_VALUE;
                shareActivity.onBackPressed();
                break;
            default:
                ShareActivity shareActivity2 = this.activity;
                int i2 = ShareActivity.DEFAULT_VALUE;
                shareActivity2.getClass();
                try {
                    File file = FileUtils.getFile(shareActivity2.outputPath);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                        // read the content URI.
                        intent.setFlags(1);
                        intent.setDataAndType(FileProvider.getUriForFile(shareActivity2, AppContext.getApplication().getPackageName() + ".provider", file), "video/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                    }
                    shareActivity2.startActivity(intent);
                    break;
                } catch (Exception e) {
                    // Any exception ends in a toast, including a missing file or no app for the
                    // intent.
                    ToastHelper instance = ToastHelper.INSTANCE;
                    ToastHelper.show(AppContext.getString(R.string.toast_something_went_wrong), 0);
                }
                break;
        }
    }

}
