package app.editor;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.gl.filter.VignetteFilter;
import app.async.BackgroundTask;
import app.utils.AppContext;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/**
 * Photo editor toolbar and tab clicks. Mode 0 saves, 1 closes, 2 selects the filters tab, and any
 * other value selects the adjust tab.
 */
public final class EditorToolbarClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final PhotoEditorActivity activity;

    public EditorToolbarClickListener(PhotoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        final var activity_local = activity;
        switch (mode) {
            case 0:
                // The saving dialog is shown before the background task is built and subscribed.
                activity_local.imageLoader.show(R.string.saving, R.string.please_wait3dots);
                // Mode 8 only picks a runAction branch; here the controller is the task handed to
                // BackgroundTask.
                final var adjusterCtrl = new AdjustmentController(activity_local, 8);

                final var imageAdjuster = new BackgroundTask(adjusterCtrl);
                imageAdjuster.executor = AppContext.getBackgroundExecutor();
                imageAdjuster.callbackExecutor = AppContext.getMainExecutor();

                imageAdjuster.execute(new EditorInitializer(activity_local, 1));
                break;
            case 1:
                activity_local.finish();
                break;

            case 2:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity_local.filtersSelector);

                activity_local.filtersSelector.setBackgroundColor(
                        AppContext.getColor(R.color.orangeWeb));

                activity_local.adjustSelector.setBackgroundColor(
                        AppContext.getColor(R.color.almost_black));

                activity_local.adjustLayout.setVisibility(View.GONE);
                activity_local.filtersLayout.setVisibility(View.VISIBLE);

                // Leaving the adjust tab removes the adjustment from the pipeline and drops it.
                // Its values are lost, and the next visit starts from a new VignetteFilter.
                if (activity_local.currentAdjustment != null) {
                    activity_local.filterPipeline.removeFilter(
                            activity_local.currentAdjustment);
                    activity_local.currentAdjustment = null;
                }
                break;

            default:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity_local.adjustSelector);

                activity_local.filtersSelector.setBackgroundColor(
                        AppContext.getColor(R.color.almost_black));

                activity_local.adjustSelector.setBackgroundColor(
                        AppContext.getColor(R.color.orangeWeb));

                activity_local.filtersLayout.setVisibility(View.GONE);
                activity_local.adjustLayout.setVisibility(View.VISIBLE);

                activity_local.strengthValue.setTextColor(
                        AppContext.getColor(R.color.goldenYellow));

                // The adjustment is created and added only when none exists, so repeated tab
                // switches never stack filters in the pipeline.
                if (activity_local.currentAdjustment == null) {
                    activity_local.currentAdjustment =
                            new VignetteFilter(
                                    new Size(
                                            activity_local.currentFilterIndex,
                                            activity_local.currentAdjustIndex));

                    activity_local.filterPipeline.addFilter(
                            activity_local.currentAdjustment);
                    // Simulates a tap on brightness so an adjustment is selected as soon as the
                    // tab opens.
                    activity_local.brightnessLayout.performClick();
                }
                break;
        }
    }
}
