/*
 * Connects the camera editor's adjust and filter panels to the activity's state. runAction points
 * the single strength slider at one field of the activity's current VignetteFilter. scrollToFilter
 * moves the filter list to a given filter type. execute rebuilds the filter list and the renderer
 * size for the preview. Each instance holds one action code and the activity, and only runAction
 * reads the code, so the other two methods behave the same for any instance. All three methods
 * work directly on the activity's fields and views.
 */
package app.editor;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

import app.listeners.FilterSelectionListener;
import app.dialog.RainbowClickListener;
import app.filters.FilterFactory;
import app.gl.filter.VignetteFilter;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;
import app.filters.FilterType;
import app.utils.RangeUtils;

/**
 * action selects one adjustment. Each case sets adjustmentType, the slider range and value, the label
 * and the 0–100 text.
 */
public final class AdjustmentCallbacks
        implements RainbowClickListener, ExportTask, FilterSelectionListener
{
    @Override
    public final void runAction() {
        FloatSeekBar seekBar;
        VignetteFilter adjustment;
        int progress;

        // currentAdjustment must be non-null, which holds only while the adjust tab is open.
        switch (action) {
            case 0:
                // adjustmentType does not follow action: 0→6 grain, 1→8 vibrance, 2→7 sharpness, 3→1
                // brightness, 4→2 saturation, 5→3 contrast, other→5 vignette.
                activity.adjustmentType = 6;

                // The range is switched before the value is set, because until then the slider
                // still carries the bounds of the adjustment selected before.
                seekBar = activity.adjustStrengthSlider;
                seekBar.setRange(0.0F, activity.currentAdjustment.grainMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.grain);
                activity.showAdjustName(R.string.grain);

                adjustment = activity.currentAdjustment;
                // Arguments go in the order max, min, current value, scale. Grain has no min
                // field, so its lower bound is passed as 0 to match the slider range set above.
                // The cast to int truncates, so a scaled 49.9 shows as 49.
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.grainMax,
                        0.0F,
                        adjustment.grain,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 1:
                activity.adjustmentType = 8;

                seekBar = activity.adjustStrengthSlider;
                adjustment = activity.currentAdjustment;
                // Vibrance, like brightness, contrast, balance and vignette, uses its own min and
                // max fields for both the slider and the percentage, so the two use the same
                // bounds.
                seekBar.setRange(adjustment.vibranceMin, adjustment.vibranceMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.vibrance);
                activity.showAdjustName(R.string.vibrance);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.vibranceMax,
                        adjustment.vibranceMin,
                        adjustment.vibrance,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 2:
                activity.adjustmentType = 7;

                seekBar = activity.adjustStrengthSlider;
                // Sharpness and saturation, like grain, start their slider at 0 rather than at a
                // min field.
                seekBar.setRange(0.0F, activity.currentAdjustment.sharpnessMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.sharpness);
                activity.showAdjustName(R.string.sharpness);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.sharpnessMax,
                        0.0F,
                        adjustment.sharpness,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 3:
                activity.adjustmentType = 1;

                seekBar = activity.adjustStrengthSlider;
                adjustment = activity.currentAdjustment;
                seekBar.setRange(adjustment.brightnessMin, adjustment.brightnessMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.brightness);
                activity.showAdjustName(R.string.brightness);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.brightnessMax,
                        adjustment.brightnessMin,
                        adjustment.brightness,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 4:
                activity.adjustmentType = 2;

                seekBar = activity.adjustStrengthSlider;
                seekBar.setRange(0.0F, activity.currentAdjustment.saturationMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.saturation);
                activity.showAdjustName(R.string.saturation);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.saturationMax,
                        0.0F,
                        adjustment.saturation,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 5:
                activity.adjustmentType = 3;

                seekBar = activity.adjustStrengthSlider;
                adjustment = activity.currentAdjustment;
                seekBar.setRange(adjustment.contrastMin, adjustment.contrastMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.contrast);
                activity.showAdjustName(R.string.contrast);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.contrastMax,
                        adjustment.contrastMin,
                        adjustment.contrast,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 6:
                // Action 6 selects balance, type 4, the one mapping the list above leaves out.
                activity.adjustmentType = 4;

                seekBar = activity.adjustStrengthSlider;
                adjustment = activity.currentAdjustment;
                seekBar.setRange(adjustment.balanceMin, adjustment.balanceMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.balance);
                activity.showAdjustName(R.string.balance);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.balanceMax,
                        adjustment.balanceMin,
                        adjustment.balance,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            default:
                // Any action outside 0 to 6, including a negative one, ends up here as vignette.
                activity.adjustmentType = 5;

                seekBar = activity.adjustStrengthSlider;
                adjustment = activity.currentAdjustment;
                // Vignette takes its bounds from vignetteMin and vignetteMax.
                seekBar.setRange(adjustment.vignetteMin, adjustment.vignetteMax);
                activity.adjustStrengthSlider.setValue(activity.currentAdjustment.vignette);
                activity.showAdjustName(R.string.vignette);

                adjustment = activity.currentAdjustment;
                progress = (int) RangeUtils.scaleByMax(
                        adjustment.vignetteMax,
                        adjustment.vignetteMin,
                        adjustment.vignette,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
        }
    }

    @Override
    public final void scrollToFilter(FilterType type) {
        int j;
        // Starting at 0 means that a type not in the list, or an empty list, scrolls to the top
        // rather than failing.
        int position = 0;
        for (j = 0; j < activity.filterItems.size(); j++) {
            if (activity.filterItems.get(j).getFilterType() == type) {
                position = j;
                break;
            }
        }
        activity.filtersRecycler.smoothScrollToPosition(position);
    }

    @Override
    public final void execute(ExportCallback callback) {
        try {
            // Size is given height first and width second, and setSize below uses the same order,
            // so the filters and the renderer see the preview the same way round.
            activity.filterItems = FilterFactory.createFilters(activity.getApplicationContext(), new Size(
                    activity.previewHeight,
                    activity.previewWidth
            ));

            activity.renderer.setSize(activity.previewHeight, activity.previewWidth);
            // onSuccess is inside the try, so an exception thrown by the callback itself is also
            // passed to onError, after the success report.
            callback.onSuccess(Boolean.TRUE);
        } catch (Exception e) {
            // Any exception from the factory, the renderer or onSuccess is reported rather than
            // thrown. filterItems may already hold the new list if only a later step failed.
            callback.onError(e);
        }
    }

    /**
     * action picks the branch in runAction and is fixed for the life of the instance. No range
     * check is made, since codes outside 0 to 6 fall to vignette.
     */
    public AdjustmentCallbacks(CameraEditorActivity camera, int i) {
        action = i;
        activity = camera;
    }

    public final CameraEditorActivity activity;
    public final int action;

}
