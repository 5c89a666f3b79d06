/*
 * Serves the home screen in two roles chosen by mode. As a click action, modes 1, 2 and 3 run a
 * Dexter check for the media permissions and pass the result to PermissionResultListener modes 0,
 * 1 and 2; any other mode opens SettingsActivity. As a YoYo end callback, it chains the entrance
 * animation. Mode 0 hides the cards, shows the header and posts a delayed ViewUpdateRunnable; mode
 * 6 fades in the video card and queues 7; mode 7 fades in the camera card and queues 8, which
 * fades in the settings button. openEditor starts the photo or video editor from the picker's
 * request code.
 */
package app.editor;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.karumi.dexter.Dexter;

import java.io.File;

import app.dialog.RainbowClickListener;
import app.ui.ViewUpdateRunnable;
import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.ui.activities.HomePageActivity;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.SettingsActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

public final class HomeActionListener implements YoYo.AnimatorCallback, RainbowClickListener {
    public final int mode;
    public final HomePageActivity activity;

    public HomeActionListener(HomePageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void runAction() {
        switch (mode) {
            case 1:
                Dexter.withContext(activity)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(activity, 0))
                        .check();
                break;

            case 2:
                Dexter.withContext(activity)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(activity, 1))
                        .check();
                break;

            case 3:
                Dexter.withContext(activity)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(activity, 2))
                        .check();
                break;

            default:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
        }
    }

    /**
     * Only ids 1256 and 1258 do anything; they are the request codes PermissionResultListener sets
     * for the photo and video pickers, and any other id returns without starting an activity.
     */
    public final void openEditor(File file, Uri uri, String path, int id) {
        Context context = activity;
        if (id == 1256) {
            Intent editorIntent = new Intent(context, PhotoEditorActivity.class);
            // A null or empty path falls back to the file's absolute path, so file must be
            // non-null in that case; a non-empty path is used as given.
            editorIntent.putExtra(
                    "imagePath",
                    path == null || path.isEmpty()
                            ? file.getAbsolutePath()
                            : path
                    );
            context.startActivity(editorIntent);
        } else if (id == 1258) {
            // The video branch passes path unchanged, even when null, and calls uri.toString(), so
            // uri must be non-null here.
            Intent editorIntent = new Intent(context, VideoEditorActivity.class);
            editorIntent.putExtra("videoPath", path);
            editorIntent.putExtra("videoUri", uri.toString());
            context.startActivity(editorIntent);
        }
    }

    @Override
    public final void call(Animator animator) {
        switch (mode) {
            case 0:
                // Every element is hidden first so the later fades reveal them one by one; only the
                // header is shown at once.
                activity.headerView.setVisibility(View.INVISIBLE);
                activity.settingsButton.setVisibility(View.INVISIBLE);
                activity.cameraCard.setVisibility(View.INVISIBLE);
                activity.photoEditorCard.setVisibility(View.INVISIBLE);
                activity.videoEditorCard.setVisibility(View.INVISIBLE);

                activity.headerView.setVisibility(View.VISIBLE);
                // The no-argument Handler posts to the current thread's looper, so this must run
                // on a looper thread such as the main thread. The next step starts 50 ms after the
                // header is shown.
                new Handler().postDelayed(new ViewUpdateRunnable(14, activity), 50L);
                break;

            case 6:
                activity.videoEditorCard.setVisibility(View.VISIBLE);
                // Each step passes a new listener with the next mode to onEnd, so the next card
                // fades in only after this fade has ended.
                YoYo.with(Techniques.FadeIn)
                        .duration(350L)
                        .onEnd(new HomeActionListener(activity, 7))
                        .playOn(activity.videoEditorCard);
                break;

            case 7:
                // The camera label appears at once; only the card itself fades.
                activity.cameraLabel.setVisibility(View.VISIBLE);
                activity.cameraCard.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(350L)
                        .onEnd(new HomeActionListener(activity, 8))
                        .playOn(activity.cameraCard);
                break;

            // Reached by mode 8 from the camera step and by any mode without its own case; it
            // queues no further callback, which ends the chain.
            default:
                activity.settingsButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(350L).playOn(activity.settingsButton);
                break;
        }
    }
}
