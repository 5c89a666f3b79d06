package app.editor;

import android.widget.SeekBar;

import app.transition.FragmentEffectUtils;
import app.utils.AppContext;
import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;

/**
 * Handles slider changes in the photo editor. Mode 0 drives the filter strength; any other mode
 * drives the current adjustment chosen by lastRenderMode.
 */
public final class SeekBarChangeHandler implements android.widget.SeekBar.OnSeekBarChangeListener {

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
        final var activity_local = activity;
        switch (mode) {
            case 0:
            if (fromUser) {
                // The value is divided by the larger of max and min, scaled to 100 and truncated.
                // With max 1.0 and min 0.0, a value of 0.5 gives 50, and 0.509 also gives 50. If
                // both bounds are 0, the float division yields NaN or an infinity, which the int
                // cast turns into 0, Integer.MAX_VALUE or Integer.MIN_VALUE.
                float valueAsFloat = (float) activity_local.strengthSlider.getValue();

                // Percentage 0 – 100
                int percentage = (int) (valueAsFloat
                        / Math.max(activity_local.selectedFilter.getMaxValue(),
                                activity_local.selectedFilter.getMinValue())
                        * 100);

                // The default goes through the same formula, so the comparison below is between
                // truncated percentages. With a default of 0.5, every value from 0.50 up to just
                // under 0.51 counts as neutral.
                int NEUTRAL = (int)
                        (activity_local.selectedFilter.getDefaultValue()
                                / Math.max(activity_local.selectedFilter.getMaxValue(),
                                        activity_local.selectedFilter.getMinValue())
                                * 100);

                activity_local.strengthValue.setText(
                        String.valueOf(percentage));

                // At the neutral value: give feedback and highlight the number
                if (percentage == NEUTRAL) {
                    AppUtils.vibrate(
                            activity_local.getApplicationContext(), activity_local.vibrateEnabled);

                    activity_local.strengthValue.setTextColor(
                            AppContext.getColor(R.color.goldenYellow));
                } else {
                    activity_local.strengthValue.setTextColor(
                            AppContext.getColor(R.color.paleWhite));
                }

                // The adapter gets the raw slider value, not the percentage shown in the label.
                activity_local.categoryAdapter.setIntensity( valueAsFloat);
            }
            break;
        default:

            float value = (float) activity_local.adjustStrengthSlider.getValue();
            if (fromUser) {
                int percent;
                int percent2;
                // At most one branch runs per event: each ends in return, and vibrance is the last
                // statement. A lastRenderMode outside 1–8 updates nothing. These values must match
                // those AdjustmentController.runAction records.
                if (activity_local.lastRenderMode == 1) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.brightnessMax,
                                            activity_local.currentAdjustment.brightnessMin,
                                            value,
                                            100f);

                    // For brightness the neutral mark is the percentage of 0. Balance, grain,
                    // sharpness and vibrance do the same, while contrast, saturation and vignette
                    // use their Default fields.
                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.brightnessMax,
                                            activity_local.currentAdjustment.brightnessMin,
                                            0f,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    // Because truncated percentages are compared, the highlight and the AppUtils.vibrate
                    // call apply across a small band around neutral. They repeat on every drag
                    // event inside that band.
                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    // The field is written after the label and holds the raw slider value; the
                    // percentage only feeds the label.
                    activity_local.currentAdjustment.brightness = value;
                    return;
                }
                if (activity_local.lastRenderMode == 3) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.contrastMax,
                                            activity_local.currentAdjustment.contrastMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.contrastMax,
                                            activity_local.currentAdjustment.contrastMin,
                                            activity_local.currentAdjustment.contrastDefault,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.contrast = value;
                    return;
                }
                if (activity_local.lastRenderMode == 2) {
                    // Saturation's scale starts at 0 with no min field, matching the range
                    // AdjustmentController gives the slider.
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.saturationMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.saturationMax,
                                            0f,
                                            activity_local.currentAdjustment.saturationDefault,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.saturation = value;
                    return;
                }
                if (activity_local.lastRenderMode == 4) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.balanceMax,
                                            activity_local.currentAdjustment.balanceMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.balanceMax,
                                            activity_local.currentAdjustment.balanceMin,
                                            0f,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.balance = value;
                    return;
                }
                if (activity_local.lastRenderMode == 5) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.vignetteMax,
                                            activity_local.currentAdjustment.vignetteMin,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.vignetteMax,
                                            activity_local.currentAdjustment.vignetteMin,
                                            activity_local.currentAdjustment.vignetteDefault,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.vignette = value;
                    return;
                }
                if (activity_local.lastRenderMode == 6) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.grainMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.grainMax, 0f, 0f, 100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.grain = value;
                    return;
                }
                if (activity_local.lastRenderMode == 7) {
                    percent =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.sharpnessMax,
                                            0f,
                                            value,
                                            100f);

                    int percentOfZero =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.sharpnessMax, 0f, 0f, 100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent));

                    if (percent == percentOfZero) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    activity_local.currentAdjustment.sharpness = value;
                    return;
                }
                if (activity_local.lastRenderMode == 8) {
                    percent2 =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.vibranceMax,
                                            activity_local.currentAdjustment.vibranceMin,
                                            value,
                                            100f);

                    int percentOfZero2 =
                            (int)
                                    FragmentEffectUtils.scaleByMax(
                                            activity_local.currentAdjustment.vibranceMax,
                                            activity_local.currentAdjustment.vibranceMin,
                                            0f,
                                            100f);

                    activity_local.adjustStrengthValue.setText(
                            String.valueOf(percent2));

                    if (percent2 == percentOfZero2) {
                        AppUtils.vibrate(
                                activity_local.getApplicationContext(),
                                activity_local.vibrateEnabled);

                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity_local.adjustStrengthValue.setTextColor(
                                AppContext.getColor(R.color.paleWhite));
                    }
                    // Vibrance is the last check, so it needs no return.
                    activity_local.currentAdjustment.vibrance = value;
                }
            }
        }
    }

    /**
     * Touch start and end need no handling; every change is processed in onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar slider) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
