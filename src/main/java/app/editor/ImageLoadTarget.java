/*
 * Receives bitmaps from Glide at a requested size and routes them by mode. Modes 0 and 1 reveal
 * the share screen with the bitmap as its preview, and mode 1 also shows the play icon for a
 * video. Any other mode treats the bitmap as the photo editor's working preview: it records the
 * bitmap's size and starts EffectsLoader on a background executor, with EditorInitializer mode 0
 * taking the result on the main executor. Failed and cleared loads do nothing, so the loading view
 * stays as it was.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.async.BackgroundTask;
import app.gl.GpuFilter;
import app.utils.AppContext;
import app.utils.AppLog;

import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;

public final class ImageLoadTarget extends CustomTarget<Bitmap> {
    public final AppCompatActivity activity;
    public final int mode;

    /**
     * width and height are the target size handed to Glide's CustomTarget; ShareSetupRunnable asks
     * for 1500 by 1500.
     */
    public ImageLoadTarget(AppCompatActivity activity, int width, int height, int mode) {
        super(width, height);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(Drawable failedDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable loadingDrawable) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Every mode goes to the same applyBitmap call, which makes its own choice by mode.
        switch (mode) {
            case 0:
                applyBitmap((Bitmap) resource);
                return;
            case 1:
                applyBitmap((Bitmap) resource);
                return;
            default:
                applyBitmap((Bitmap) resource);
        }
    }

    public void applyBitmap(Bitmap bitmap) {
        switch (mode) {
            case 0: {
                // Mode 0 is a still image, so the play icon is hidden while the rest of the share
                // controls appear.
                ShareActivity shareActivity = (ShareActivity) this.activity;
                // The loading view is hidden and the preview, share button, toolbar and render
                // container are shown.
                shareActivity.loadingView.setVisibility(View.GONE);
                shareActivity.outputPreview.setVisibility(View.VISIBLE);
                shareActivity.playIcon.setVisibility(View.GONE);
                shareActivity.shareButton.setVisibility(View.VISIBLE);
                shareActivity.toolbar.setVisibility(View.VISIBLE);
                shareActivity.renderViewSubContainer.setVisibility(View.VISIBLE);
                shareActivity.outputPreview.setImageBitmap(bitmap);
                return;
            }
            case 1: {
                // Video thumbnail: the play icon stays visible
                ShareActivity shareActivity = (ShareActivity) this.activity;
                shareActivity.loadingView.setVisibility(View.GONE);
                shareActivity.outputPreview.setVisibility(View.VISIBLE);
                shareActivity.playIcon.setVisibility(View.VISIBLE);
                shareActivity.shareButton.setVisibility(View.VISIBLE);
                shareActivity.toolbar.setVisibility(View.VISIBLE);
                shareActivity.renderViewSubContainer.setVisibility(View.VISIBLE);
                shareActivity.outputPreview.setImageBitmap(bitmap);
                return;
            }
            default: {
                PhotoEditorActivity photoEditorActivity = (PhotoEditorActivity) this.activity;
                // The bitmap reference is kept on the activity, and the height below is read back
                // from that stored field rather than from the parameter.
                photoEditorActivity.previewBitmap = bitmap;
                // Width and height are kept in previewWidth and previewHeight.
                // EditorInitializer mode 0 later reads them as the thumbnail Size.
                photoEditorActivity.previewWidth = bitmap.getWidth();
                photoEditorActivity.previewHeight = photoEditorActivity.previewBitmap.getHeight();
                AppLog.log("KESTRAVA", "==> :1 " + photoEditorActivity.previewWidth + " - " + photoEditorActivity.previewHeight);
                // The same GpuFilter instance is stored as filterRender and handed to the
                // loader.
                GpuFilter gpuFilter = photoEditorActivity.filterRender = new GpuFilter();
                Bitmap previewBitmap = photoEditorActivity.previewBitmap;
                EffectsLoader effectsLoader = new EffectsLoader(photoEditorActivity, previewBitmap, gpuFilter);
                // BackgroundTask runs EffectsLoader on the background executor and delivers the
                // outcome through callbackExecutor, the main executor, so EditorInitializer can
                // touch views and create its Handler there.
                BackgroundTask task = new BackgroundTask(effectsLoader);
                task.executor = AppContext.getBackgroundExecutor();
                task.callbackExecutor = AppContext.getMainExecutor();
                // execute comes last, after previewBitmap, the preview size and filterRender are
                // all set, because the loader and its observer read them.
                task.execute(new EditorInitializer(photoEditorActivity, 0));
                return;
            }
        }
    }

}
