/*
 * Turns slider drags in the photo editor into label text, neutral-point feedback and stored
 * values. For the filter-strength slider it computes a percentage from the selected filter's
 * limits, colours the number and passes the raw value to filterRender.setIntensity. For the
 * adjustment slider it reads adjustmentType, which AdjustmentController.runAction set when that
 * adjustment was loaded. It then writes the raw value into the matching field of
 * activity.currentAdjustment, which runAction reads back to restore the slider. A drag on the
 * adjustment slider therefore needs currentAdjustment to be non-null; EditorToolbarClickListener
 * creates it when the adjustments panel opens.
 */
package app.editor;

import android.widget.SeekBar;

import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.RangeUtils;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;

/**
 * Handles slider changes in the photo editor. Mode 0 drives the filter strength; any other mode
 * drives the current adjustment chosen by adjustmentType.
 */
public final class SeekBarChangeHandler implements android.widget.SeekBar.OnSeekBarChangeListener {

    /**
     * Fixed at construction; each slider gets its own instance, and mode never changes afterward.
     */
    public final int mode;
    public final PhotoEditorActivity activity;

    public SeekBarChangeHandler(PhotoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Only user drags update labels and values. Changes made in code, such as AdjustmentController
     * setting the slider, are ignored, so loading an adjustment never rewrites its field or
     * triggers the AppUtils.vibrate call. The progress argument is unused; the float value comes from the
     * activity's slider.
     */
    @Override
    public final void onProgressChanged(SeekBar slider, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
            if (fromUser) {
                // Both branches read their own slider field from the activity, not the SeekBar
                // argument, so a handler must be registered with the mode that matches the slider
                // it listens to.
                float valueAsFloat = (float) activity.strengthSlider.getValue();

                // Percentage 0 – 100
                int percentage = (int) (valueAsFloat
                        / Math.max(activity.selectedFilter.getMaxValue(),
                                activity.selectedFilter.getMinValue())
                        * 100);

                // The divisor is the larger of max and min, not max minus min. With min 0 and max
                // 1, a value of 0.5 gives (int)(0.5 / 1 * 100) = 50, and a default of 1.0 gives
                // NEUTRAL 100. With min -1 and max 1 the divisor is still 1, so -0.5 shows -50.
                // The casts truncate, so 0.499 gives 49.
                int NEUTRAL = (int)
                        (activity.selectedFilter.getDefaultValue()
                                / Math.max(activity.selectedFilter.getMaxValue(),
                                        activity.selectedFilter.getMinValue())
                                * 100);

                activity.strengthValue.setText(
                        String.valueOf(percentage));

                // At the neutral value: give feedback and highlight the number
                if (percentage == NEUTRAL) {
                    AppUtils.vibrate(
                            activity.getApplicationContext(), activity.vibrateEnabled);

                    activity.strengthValue.setTextColor(
                            AppContext.getColor(R.color.goldenYellow));
                } else {
                    // Any other percentage resets the colour, so leaving the neutral point removes
                    // the highlight on the next drag event.
                    activity.strengthValue.setTextColor(
                            AppContext.getColor(R.color.paleWhite));
                }

                // The renderer gets the raw float, not the percentage, and only on user drags;
                // setting strengthSlider in code does not change the intensity through this
                // handler.
                activity.filterRender.setIntensity( valueAsFloat);
            }
            break;
        default:

            // adjustStrengthSlider holds whichever adjustment runAction loaded last, so value is
            // in that adjustment's own units and range.
            float value = (float) activity.adjustStrengthSlider.getValue();
            if (fromUser) {
                int percent;
                int vibrancePercent;
                // At most one branch runs per event: each ends in return, and vibrance is the last
                // statement. A adjustmentType outside 1–8 updates nothing. These values must match
                // those AdjustmentController.runAction records.
                if (activity.adjustmentType == 1) {
                    // Brightness passes brightnessMax then brightnessMin, the same order runAction
                    // uses for type 1, so the number on load and during a drag agree for the same
                    // value.
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.brightnessMax,
                                            activity.currentAdjustment.brightnessMin,
                                            value,
                                            100f);

                    // For brightness the neutral reference is 0f itself, not a stored default.
                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.brightnessMax,
                                            activity.currentAdjustment.brightnessMin,
                                            0f,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    // Because truncated percentages are compared, the highlight and the AppUtils.vibrate
                    // call apply across a small band around neutral. They repeat on every drag
                    // event inside that band.
                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    // The raw value is stored, not the percentage. runAction puts this field back
                    // on the slider when brightness is reopened, so the position survives
                    // switching between adjustments.
                    activity.currentAdjustment.brightness = value;
                    return;
                }
                // Contrast compares against the percentage of contrastDefault rather than of 0,
                // despite the variable name, so the highlight marks the default setting.
                if (activity.adjustmentType == 3) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.contrastMax,
                                            activity.currentAdjustment.contrastMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.contrastMax,
                                            activity.currentAdjustment.contrastMin,
                                            activity.currentAdjustment.contrastDefault,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    // Stored raw, as with brightness, for runAction case 4 to restore.
                    activity.currentAdjustment.contrast = value;
                    return;
                }
                // Saturation uses 0f as its lower bound, matching runAction's setRange(0f,
                // saturationMax). Its neutral reference is saturationDefault.
                if (activity.adjustmentType == 2) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.saturationMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.saturationMax,
                                            0f,
                                            activity.currentAdjustment.saturationDefault,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.saturation = value;
                    return;
                }
                // Balance uses its own min and max, and like brightness its neutral reference is
                // 0f.
                if (activity.adjustmentType == 4) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.balanceMax,
                                            activity.currentAdjustment.balanceMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.balanceMax,
                                            activity.currentAdjustment.balanceMin,
                                            0f,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.balance = value;
                    return;
                }
                // Vignette uses vignetteMin and vignetteMax, and its neutral reference is
                // vignetteDefault.
                if (activity.adjustmentType == 5) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.vignetteMax,
                                            activity.currentAdjustment.vignetteMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.vignetteMax,
                                            activity.currentAdjustment.vignetteMin,
                                            activity.currentAdjustment.vignetteDefault,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.vignette = value;
                    return;
                }
                // Grain has a fixed lower bound of 0f and a neutral reference of 0f, so the
                // highlight marks the slider's low end; runAction's default case uses the same
                // bounds.
                if (activity.adjustmentType == 6) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.grainMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.grainMax, 0f, 0f, 100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.grain = value;
                    return;
                }
                // Sharpness follows grain: its lower bound is 0f here and in runAction case 1, and
                // its neutral reference is 0f.
                if (activity.adjustmentType == 7) {
                    percent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.sharpnessMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.sharpnessMax, 0f, 0f, 100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.sharpness = value;
                    return;
                }
                // Vibrance is the last check and needs no return. It keeps its percentage in the
                // separate vibrancePercent variable but otherwise follows the brightness branch,
                // with a neutral reference of 0f.
                if (activity.adjustmentType == 8) {
                    vibrancePercent =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.vibranceMax,
                                            activity.currentAdjustment.vibranceMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    RangeUtils.scaleByMax(
                                            activity.currentAdjustment.vibranceMax,
                                            activity.currentAdjustment.vibranceMin,
                                            0f,
                                            100f);

                    activity.adjustStrengthValue.setText(
                            String.valueOf(vibrancePercent));

                    if (vibrancePercent == percentOfZero) {
                        AppUtils.vibrate(
                                activity.getApplicationContext(),
                                activity.vibrateEnabled);

                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity.currentAdjustment.vibrance = value;
                }
            }
        }
    }

    /**
     * Starting or ending a touch does nothing. All updates happen on each change in
     * onProgressChanged, so no end-of-drag step runs here.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar slider) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
