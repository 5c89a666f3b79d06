/*
 * Connects the photo editor's adjustment slider, export and filter list to state held by
 * PhotoEditorActivity. runAction reads one adjustment's bounds and current value from
 * activity.currentAdjustment and loads them into adjustStrengthSlider. It then sets the title and
 * writes the starting number into adjustStrengthValue; later drags go through
 * SeekBarChangeHandler, which writes back into the same fields. execute renders the pipeline at
 * preview size through a ShareActionHandler wrapping the given callback, and scrollToFilter moves
 * the filter list to the entry for a type. runAction dereferences activity.currentAdjustment,
 * which EditorToolbarClickListener creates when the adjustments panel opens.
 */
package app.editor;

import app.listeners.FilterSelectionListener;
import app.dialog.RainbowClickListener;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;
import app.filters.FilterType;
import app.share.content.ShareActionHandler;
import app.utils.RangeUtils;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;

public final class AdjustmentController implements RainbowClickListener, ExportTask, FilterSelectionListener {

    /**
     * Chooses which adjustment runAction loads; execute and scrollToFilter ignore it.
     * EditorToolbarClickListener builds an instance with 8 for saving, and runAction would treat 8
     * as grain through its default case.
     */
    public final int mode;
    /**
     * Every read and write goes through this activity's public fields and nothing is held in the
     * controller, so each call sees the activity's state at that moment.
     */
    public final PhotoEditorActivity activity;

    public AdjustmentController(PhotoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Each mode loads one adjustment into the shared slider and records it in adjustmentType.
     * SeekBarChangeHandler reads adjustmentType to decide which field a drag writes. The pairs are
     * 0→8 vibrance, 1→7 sharpness, 2→1 brightness, 3→2 saturation, 4→3 contrast, 5→4 balance, 6→5
     * vignette and any other value→6 grain. Both classes must change together.
     */
    @Override
    public final void runAction() {
        switch (mode) {
            // Vibrance passes its min and max to scaleByMax in the same order SeekBarChangeHandler
            // uses for type 8, so the number shown on load matches the one a drag produces for the
            // same value.
            case 0:
                activity.adjustmentType = 8;
                // The range is replaced before the value is set, so the slider never holds this
                // adjustment's value inside the previous adjustment's bounds.
                activity.adjustStrengthSlider.setRange(
                        activity.currentAdjustment.vibranceMin,
                        activity.currentAdjustment.vibranceMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.vibrance);

                activity.updateAdjustName(R.string.vibrance);

                // The label is written here because SeekBarChangeHandler skips changes not made by
                // the user, so setValue alone would leave the previous adjustment's number on
                // screen. The int cast truncates, so 49.9 shows as 49.
                var vibranceProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.vibranceMax,
                                activity.currentAdjustment.vibranceMin,
                                activity.currentAdjustment.vibrance,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(vibranceProgress));
                break;
            case 1:
                activity.adjustmentType = 7;
                // Sharpness, saturation and grain fix the lower bound at 0f both in setRange and
                // in scaleByMax. SeekBarChangeHandler passes the same 0f for types 7, 2 and 6, and
                // the two must stay equal for the load-time and drag-time labels to agree.
                activity.adjustStrengthSlider.setRange(0f,
                        activity.currentAdjustment.sharpnessMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.sharpness);

                activity.updateAdjustName(R.string.sharpness);

                var sharpnessProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.sharpnessMax,
                                0f,
                                activity.currentAdjustment.sharpness,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(sharpnessProgress));
                break;
            case 2:
                activity.adjustmentType = 1;
                // Brightness, contrast, balance and vignette use their own stored min and max for
                // both the slider range and the label, in the order SeekBarChangeHandler repeats.
                activity.adjustStrengthSlider.setRange(
                        activity.currentAdjustment.brightnessMin,
                        activity.currentAdjustment.brightnessMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.brightness);

                activity.updateAdjustName(R.string.brightness);

                var brightnessProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.brightnessMax,
                                activity.currentAdjustment.brightnessMin,
                                activity.currentAdjustment.brightness,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(brightnessProgress));
                break;
            case 3:
                activity.adjustmentType = 2;
                activity.adjustStrengthSlider.setRange(0f,
                        activity.currentAdjustment.saturationMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.saturation);

                activity.updateAdjustName(R.string.saturation);

                var saturationProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.saturationMax,
                                0f,
                                activity.currentAdjustment.saturation,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(saturationProgress));
                break;
            case 4:
                activity.adjustmentType = 3;
                activity.adjustStrengthSlider.setRange(
                        activity.currentAdjustment.contrastMin,
                        activity.currentAdjustment.contrastMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.contrast);

                activity.updateAdjustName(R.string.contrast);

                var contrastProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.contrastMax,
                                activity.currentAdjustment.contrastMin,
                                activity.currentAdjustment.contrast,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(contrastProgress));
                break;
            case 5:
                activity.adjustmentType = 4;
                activity.adjustStrengthSlider.setRange(
                        activity.currentAdjustment.balanceMin,
                        activity.currentAdjustment.balanceMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.balance);

                activity.updateAdjustName(R.string.balance);

                var balanceProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.balanceMax,
                                activity.currentAdjustment.balanceMin,
                                activity.currentAdjustment.balance,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(balanceProgress));
                break;
            case 6:
                activity.adjustmentType = 5;
                activity.adjustStrengthSlider.setRange(
                        activity.currentAdjustment.vignetteMin,
                        activity.currentAdjustment.vignetteMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.vignette);

                activity.updateAdjustName(R.string.vignette);

                var vignetteProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.vignetteMax,
                                activity.currentAdjustment.vignetteMin,
                                activity.currentAdjustment.vignette,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(vignetteProgress));
                break;
            // Any mode outside 0 to 6 lands here and loads grain, including the 8 used by the save
            // action.
            default:
                activity.adjustmentType = 6;
                activity.adjustStrengthSlider.setRange(0f,
                        activity.currentAdjustment.grainMax);

                activity.adjustStrengthSlider.setValue(
                        activity.currentAdjustment.grain);

                activity.updateAdjustName(R.string.grain);

                var grainProgress = (int)
                        RangeUtils.scaleByMax(
                                activity.currentAdjustment.grainMax,
                                0f,
                                activity.currentAdjustment.grain,
                                100.0f);

                activity.adjustStrengthValue.setText(
                        String.valueOf(grainProgress));
                break;
            }
    }

    /**
     * Only exceptions thrown while renderBitmap is being called reach this catch. They are handed
     * to callback.onError, so no Exception from renderBitmap escapes execute itself.
     */
    @Override
    public final void execute(ExportCallback callback) {

        try {
            activity.filterPipeline.renderBitmap(
                    new ShareActionHandler(8, callback),
                    activity.previewWidth,
                    activity.previewHeight);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public final void scrollToFilter(FilterType filterType) {
        var index = 0;

        // First position whose filter type matches, or 0 when none does
        for (int i = 0; i < activity.filterItems.size(); i++) {
            // Types are compared with ==, so a match needs the same instance; for an enum that
            // means the same constant.
            if (activity.filterItems.get(i).getFilterType()
                    == filterType) {
                index = i;
                break;
            }
        }

        // smoothScrollToPosition only scrolls the list toward the entry; it does not change which
        // filter is selected.
        activity.filtersRecyclerView.smoothScrollToPosition(index);
    }
}
