/*
 * Turns slider moves in the video editor into label text, label colour, vibration and filter
 * values. The listener's mode picks the slider. For the adjustment slider, activity.adjustmentType
 * picks the field: 1 brightness, 2 saturation, 3 contrast, 4 balance, 5 vignette, 6 grain, 7
 * sharpness, 8 vibrance. Each branch computes a whole-number percent for the value and one for
 * that field's default, then shows the percent. It turns the label golden yellow and vibrates when
 * the two match, and finally writes the raw value into the filter.
 */
package app.editor;

import android.widget.SeekBar;

import app.gl.filter.VignetteFilter;
import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.RangeUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/**
 * mode 0 drives the filter strength label. Any other value drives the adjustment slider,
 * whose target depends on activity.adjustmentType: 1 brightness, 2 contrast, 3 saturation, 4 exposure, 5
 * hue, 6 vibrance, 7 grain, 8 sharpness. Other states change nothing.
 */
public final class VideoFilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Fixed at construction: 0 for the filter strength slider, anything else for the adjustment
     * slider, so each slider needs its own instance.
     */
    public final int mode;
    public final VideoEditorActivity activity;

    /**
     * The parameters come in the order activity, mode, which is the reverse of the field order.
     */
    public VideoFilterSeekBarListener(VideoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Mode 0 returns early, and the default case is last, so no case ever runs into another.
        switch(mode) {
            case 0: {
                // Changes not made by the user are ignored, so setting a slider from code updates
                // neither the label nor the filter.
                if(fromUser) {
                    // The value comes from strengthSlider, not from the progress argument, which
                    // is never read.
                    float value = (float) activity.strengthSlider.getValue();
                    // The shown percent is value over the larger of max and min, times 100,
                    // truncated. For example, value 0.5 with max 1.0 gives 50. Both sides are
                    // truncated ints, so 0.505 and 0.5 both count as the default 50.
                    int percent = (int) ((value / Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue())) * 100.0f);
                    // If getMaxValue is below getMinValue, the min becomes the divisor. For
                    // example, value 0.25 with max 2.0 gives 12.5, shown as 12; a default of 1.0
                    // gives 50.
                    int defaultPercent = (int) ((activity.selectedFilter.getDefaultValue() / Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue())) * 100.0f);
                    // The text is set before the colour is chosen, so the number updates whether
                    // or not the colour changes.
                    activity.strengthValue.setText(String.valueOf(percent));
                    // When the shown value lands on the default, the label turns golden yellow and
                    // AppUtils.vibrate is called with the vibration setting. Otherwise the label goes back
                    // to pale white.
                    if(percent == defaultPercent) {
                        // This runs on every callback whose percent equals the default, so
                        // dragging back and forth across the default triggers it each time.
                        AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                        activity.strengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                    } else {
                        activity.strengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                    }
                    // The filter receives the raw slider value, such as 0.25, not the shown
                    // percent 12.
                    activity.filterRender.setIntensity(value);
                }

                return;
            }
            // Serves every mode other than 0.
            default: {
                // Read even when fromUser is false, where the value goes unused.
                float value = (float) activity.adjustStrengthSlider.getValue();
                if(fromUser) {
                    // Read once per callback. A type outside 1 to 8 matches no branch, so the
                    // value is dropped and the label keeps its old text and colour.
                    int adjustmentType = activity.adjustmentType;
                    // Each type 1–8 branch dereferences activity.filter without a null check, so
                    // a filter must exist before the slider is moved in these states.
                    if(adjustmentType == 1) {
                        VignetteFilter filter = activity.filter;
                        // RangeUtils.scaleByMax is given the field's max, its min, the value and
                        // 100, and the int cast truncates its float result toward zero.
                        int percent = (int) RangeUtils.scaleByMax(filter.brightnessMax, filter.brightnessMin, value, 100.0f);
                        // Brightness, balance, sharpness, vibrance and grain treat 0.0 as their
                        // default. Saturation, vignette and contrast use the default stored on the
                        // filter.
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.brightnessMax, filter.brightnessMin, 0.0f, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        // The match is on the truncated percents, so a value just beside the
                        // default that truncates to the same whole number still turns the label
                        // golden and vibrates.
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        // The label is set before the filter field, so both show the same value
                        // after one callback.
                        activity.filter.brightness = value;

                    } else if(adjustmentType == 2) {
                        VignetteFilter filter = activity.filter;
                        // Saturation passes a fixed minimum of 0.0 rather than a stored one, as
                        // grain and sharpness do further down.
                        int percent = (int) RangeUtils.scaleByMax(filter.saturationMax, 0.0f, value, 100.0f);
                        // Unlike brightness, the default percent here comes from the filter's
                        // stored saturationDefault.
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.saturationMax, 0.0f, filter.saturationDefault, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.saturation = value;

                    }else if(adjustmentType == 3) {
                        VignetteFilter filter = activity.filter;
                        // Contrast is type 3 and uses its stored min, max and contrastDefault.
                        int percent = (int) RangeUtils.scaleByMax(filter.contrastMax, filter.contrastMin, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.contrastMax, filter.contrastMin, filter.contrastDefault, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.contrast = value;

                    }else if(adjustmentType == 4) {
                        VignetteFilter filter = activity.filter;
                        // Balance is type 4; it uses its stored min and max and, like brightness,
                        // treats 0.0 as the default.
                        int percent = (int) RangeUtils.scaleByMax(filter.balanceMax, filter.balanceMin, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.balanceMax, filter.balanceMin, 0.0f, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.balance = value;

                    }else if(adjustmentType == 5) {
                        VignetteFilter filter = activity.filter;
                        // Vignette is type 5 and uses its stored min, max and vignetteDefault.
                        int percent = (int) RangeUtils.scaleByMax(filter.vignetteMax, filter.vignetteMin, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.vignetteMax, filter.vignetteMin, filter.vignetteDefault, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.vignette = value;

                    }else if(adjustmentType == 8) {
                        // Type 8 is tested before 6 and 7, but the tests exclude one another, so
                        // the branch order has no effect. This branch and type 6 read
                        // activity.filter at each use rather than through a local.
                        int percent = (int) RangeUtils.scaleByMax(activity.filter.vibranceMax, activity.filter.vibranceMin, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(activity.filter.vibranceMax, activity.filter.vibranceMin, 0.0f, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.vibrance = value;

                    }else if(adjustmentType == 6) {
                        // Grain is type 6. It scales from a fixed minimum of 0.0 to grainMax, and
                        // its default is 0.0 as well.
                        int percent = (int) RangeUtils.scaleByMax(activity.filter.grainMax, 0.0f, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(activity.filter.grainMax, 0.0f, 0.0f, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.grain = value;

                    }else if(adjustmentType == 7) {
                        VignetteFilter filter = activity.filter;
                        // Sharpness is type 7. It scales from 0.0 to sharpnessMax, with 0.0 as its
                        // default.
                        int percent = (int) RangeUtils.scaleByMax(filter.sharpnessMax, 0.0f, value, 100.0f);
                        int defaultPercent = (int) RangeUtils.scaleByMax(filter.sharpnessMax, 0.0f, 0.0f, 100.0f);

                        activity.adjustStrengthValue.setText(String.valueOf(percent));
                        if (percent == defaultPercent) {
                            AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                        }else{
                            activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
                        }

                        activity.filter.sharpness = value;

                    }
                }
            }
        }
    }

    /**
     * Touch start and stop need no handling, because every update happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
