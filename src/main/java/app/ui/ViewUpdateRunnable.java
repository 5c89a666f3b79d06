package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.editor.HomeActionListener;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.HomePageActivity;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/**
 * Mode 13, 15, 16: the camera, photo and video editor are ready (the loading view goes, the editor shows); mode 14: the
 * home screen's photo card fades in and the entrance goes on; mode 18: a render view lays out again for its new aspect
 * ratio.
 */
public final class ViewUpdateRunnable implements Runnable
{
    public final int mode;
    public final Object target;

    public ViewUpdateRunnable(int mode, Object target)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run()
    {
        switch (mode) {
            case 13: {
                CameraEditorActivity activity = (CameraEditorActivity) target;
                activity.loadingView.setVisibility(View.GONE);
                activity.showControls();
                break;
            }
            case 14: {
                HomePageActivity activity = (HomePageActivity) target;
                activity.photoEditorCard.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(350L).onEnd(new HomeActionListener(activity, 6)).playOn(activity.photoEditorCard);
                break;
            }
            case 15: {
                PhotoEditorActivity activity = (PhotoEditorActivity) target;
                activity.loadingView.setVisibility(View.GONE);
                activity.toolbar.setVisibility(View.VISIBLE);
                activity.renderViewContainer.setVisibility(View.VISIBLE);
                activity.panel.setVisibility(View.VISIBLE);
                break;
            }
            case 16: {
                VideoEditorActivity activity = (VideoEditorActivity) target;
                activity.loadingView.setVisibility(View.GONE);
                activity.toolbar.setVisibility(View.VISIBLE);
                activity.renderViewContainer.setVisibility(View.VISIBLE);
                activity.panel.setVisibility(View.VISIBLE);
                break;
            }
            default:
                ((View) target).requestLayout();
        }
    }
}
