/*
 * Handles the photo editor's toolbar buttons, with mode choosing the button: 0 saves, 1 closes the
 * editor, 2 switches to the filters panel, and any other value switches to the adjustments panel.
 * Saving shows a loading dialog and runs an AdjustmentController with mode 8 inside a
 * BackgroundTask, with an EditorInitializer passed to execute. The two panel branches keep
 * activity.currentAdjustment and activity.filterPipeline in step. Leaving adjustments removes the
 * filter and clears the field, and entering creates and adds a filter only when the field is null,
 * so this class never puts a second adjustment filter in the pipeline.
 */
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

public final class EditorToolbarClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final PhotoEditorActivity activity;

    public EditorToolbarClickListener(PhotoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (mode) {
            case 0:
                activity.loadingDialog.show(R.string.saving, R.string.please_wait3dots);
                final var adjusterCtrl = new AdjustmentController(activity, 8);

                final var imageAdjuster = new BackgroundTask(adjusterCtrl);
                imageAdjuster.executor = AppContext.getBackgroundExecutor();
                imageAdjuster.callbackExecutor = AppContext.getMainExecutor();

                imageAdjuster.execute(new EditorInitializer(activity, 1));
                break;
            case 1:
                activity.finish();
                break;

            case 2:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.filtersSelector);

                activity.filtersSelector.setBackgroundColor(
                        AppContext.getColor(R.color.orangeWeb));

                activity.adjustSelector.setBackgroundColor(
                        AppContext.getColor(R.color.almost_black));

                activity.adjustLayout.setVisibility(View.GONE);
                activity.filtersLayout.setVisibility(View.VISIBLE);

                if (activity.currentAdjustment != null) {
                    activity.filterPipeline.removeFilter(
                            activity.currentAdjustment);
                    // Clearing the field lets the next visit to the adjustments panel build and
                    // add a fresh filter; left set, the add would be skipped while the old filter
                    // is no longer in the pipeline.
                    activity.currentAdjustment = null;
                }
                break;

            default:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.adjustSelector);

                activity.filtersSelector.setBackgroundColor(
                        AppContext.getColor(R.color.almost_black));

                activity.adjustSelector.setBackgroundColor(
                        AppContext.getColor(R.color.orangeWeb));

                activity.filtersLayout.setVisibility(View.GONE);
                activity.adjustLayout.setVisibility(View.VISIBLE);

                activity.strengthValue.setTextColor(
                        AppContext.getColor(R.color.goldenYellow));

                // The null check keeps repeated taps on the adjustments tab from adding another
                // filter to the pipeline.
                if (activity.currentAdjustment == null) {
                    activity.currentAdjustment =
                            new VignetteFilter(
                                    new Size(
                                            activity.previewWidth,
                                            activity.previewHeight));

                    activity.filterPipeline.addFilter(
                            activity.currentAdjustment);
                    // The simulated tap runs only right after a new filter is created, so tapping
                    // the adjustments tab while already on it does not repeat the click.
                    activity.brightnessLayout.performClick();
                }
                break;
        }
    }
}
