/*
 * Receives the outcome of the media-permission check that HomeActionListener starts, with mode
 * choosing what follows: 0 opens the photo picker, 1 the video picker, and any other value starts
 * CameraEditorActivity. When Dexter asks for a rationale, each mode shows the denied toast and
 * lets the request go on. The picker request codes set here, 1256 and 1258, are the ids
 * HomeActionListener.openEditor branches on, so the two classes must change together.
 */
package app.editor;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.ToastHelper;

import java.util.List;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.HomePageActivity;

public final class PermissionResultListener implements MultiplePermissionsListener {
    public final int mode;
    public final HomePageActivity activity;

    public PermissionResultListener(HomePageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List list, PermissionToken permissionToken) {
        switch (mode) {
            case 0:
                ToastHelper.show(R.string.toast_permission_denied);
                permissionToken.continuePermissionRequest();
                break;
            case 1:
                ToastHelper.show(R.string.toast_permission_denied);
                permissionToken.continuePermissionRequest();
                break;
            default:
                ToastHelper.show(R.string.toast_permission_denied);
                permissionToken.continuePermissionRequest();
                break;
        }
    }

    /**
     * The report is not read. Each branch checks the same permission list again through AppContext.hasPermissions and
     * stops with the denied toast when that returns false.
     */
    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        switch (mode) {
            case 0:
                if (!AppContext.hasPermissions(AppUtils.mediaPermissions())) {
                    ToastHelper.show(R.string.toast_permission_denied);
                    return;
                }
                // Photo and video share the one mediaPicker instance. attachActivity runs before
                // launchPicker, and the argument differs between the photo branch (1) and the
                // video branch (2).
                final var photoPicker = activity.mediaPicker;
                photoPicker.attachActivity(activity);
                photoPicker.launchPicker(1);
                // 1256 is the id openEditor treats as a photo; changing it means changing that
                // check too.
                photoPicker.requestCode = 1256;
                break;
            case 1:
                if (!AppContext.hasPermissions(AppUtils.mediaPermissions())) {
                    ToastHelper.show(R.string.toast_permission_denied);
                    return;
                }
                final var videoPicker = activity.mediaPicker;
                videoPicker.attachActivity(activity);
                videoPicker.launchPicker(2);
                // 1258 is the id openEditor treats as a video.
                videoPicker.requestCode = 1258;
                break;

            default:
                if (!AppContext.hasPermissions(AppUtils.mediaPermissions())) {
                    ToastHelper.show(R.string.toast_permission_denied);
                    return;
                }
                // Unlike the picker branches, the camera path sets no request code and goes
                // straight to CameraEditorActivity.
                activity.startActivity(
                        new Intent(activity, CameraEditorActivity.class));
                break;
        }
    }
}
