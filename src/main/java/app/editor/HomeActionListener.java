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

/**
 * One listener serves two roles chosen by mode. runAction handles home-screen buttons, and call
 * handles the end of a fade to chain the entrance animation.
 */
public final class HomeActionListener implements YoYo.AnimatorCallback, RainbowClickListener {
    public final int mode;
    public final HomePageActivity activity;

    public HomeActionListener(HomePageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Modes 1, 2 and 3 request the same permission set and pass modes 0, 1 and 2 to
     * PermissionResultListener. Every other mode opens settings.
     */
    @Override
    public final void runAction() {
        final var ctx = activity;
        switch (mode) {
            case 1:
                Dexter.withContext(ctx)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(ctx, 0))
                        .check();
                break;

            case 2:
                Dexter.withContext(ctx)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(ctx, 1))
                        .check();
                break;

            case 3:
                Dexter.withContext(ctx)
                        .withPermissions(AppUtils.mediaPermissions())
                        .withListener(new PermissionResultListener(ctx, 2))
                        .check();
                break;

            default:
                ctx.startActivity(new Intent(ctx, SettingsActivity.class));
                break;
        }
    }

    /**
     * Only ids 1256 and 1258 start an editor; any other id is ignored.
     */
    public final void openEditor(File file, Uri uri, String path, int id) {
        Context context = activity;
        // 1256 and 1258 are the request codes PermissionResultListener stores for the photo and
        // video pickers.
        if (id == 1256) {
            Intent editorIntent = new Intent(context, PhotoEditorActivity.class);
            // A null or empty path falls back to the file's absolute path, so file must then be
            // non-null.
            editorIntent.putExtra(
                    "imagePath",
                    path == null || path.isEmpty()
                            ? file.getAbsolutePath()
                            : path
                    );
            context.startActivity(editorIntent);
        } else if (id == 1258) {
            Intent editorIntent = new Intent(context, VideoEditorActivity.class);
            editorIntent.putExtra("videoPath", path);
            // uri must be non-null here, while path is passed as is, even when null.
            editorIntent.putExtra("videoUri", uri.toString());
            context.startActivity(editorIntent);
        }
    }

    /**
     * Each fade end starts the next step: 6 reveals the video card and 7 the camera card. The
     * default fades in the settings button with no onEnd, which ends the chain.
     */
    @Override
    public final void call(Animator animator) {
        final var binding = activity;
        switch (mode) {
            case 0:
                // 4 is View.INVISIBLE and 0 is View.VISIBLE. Every element is hidden first so the
                // later fades reveal them one by one; only the header is shown at once.
                binding.headerView.setVisibility(View.INVISIBLE);
                binding.settingsButton.setVisibility(View.INVISIBLE);
                binding.cameraCard.setVisibility(View.INVISIBLE);
                binding.photoEditorCard.setVisibility(View.INVISIBLE);
                binding.videoEditorCard.setVisibility(View.INVISIBLE);

                binding.headerView.setVisibility(View.VISIBLE);
                // The next step runs 50 ms later on the looper of the thread that calls this.
                new Handler().postDelayed(new ViewUpdateRunnable(14, binding), 50L);
                break;

            case 6:
                binding.videoEditorCard.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(350L)
                        .onEnd(new HomeActionListener(binding, 7))
                        .playOn(binding.videoEditorCard);
                break;

            case 7:
                binding.cameraLabel.setVisibility(View.VISIBLE);
                binding.cameraCard.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(350L)
                        .onEnd(new HomeActionListener(binding, 8))
                        .playOn(binding.cameraCard);
                break;

            default:
                binding.settingsButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(350L).playOn(binding.settingsButton);
                break;
        }
    }
}
