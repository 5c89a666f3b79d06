/*
 * Turns user drags of the camera editor's sliders into live changes. Each event updates a
 * percentage label and compares it with the percentage of the default value. On a match it
 * vibrates and turns the label goldenYellow, otherwise paleWhite. It then writes the raw slider
 * value to the filter render's intensity for type 0, or to one field of currentAdjustment for
 * other types. Events not caused by the user change nothing.
 */
package app.editor;

import android.widget.SeekBar;

import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.RangeUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;

/**
 * Relays slider moves to the camera editor. Type 0 drives the selected filter's strength. Any
 * other type drives the adjustment chosen by activity.adjustmentType.
 */
public final class FilterSeekBarListener
		implements SeekBar.OnSeekBarChangeListener {

	public final int type;
	/**
	 * Every read and write goes through this activity's fields, so selectedFilter, filterRender
	 * and currentAdjustment must be set before the user drags.
	 */
	public final CameraEditorActivity activity;

	public FilterSeekBarListener(CameraEditorActivity activity, int type) {
        this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (type) {
			case 0:
				// Changes with fromUser false fall through untouched, so nothing here reacts to
				// values set in code.
				if (fromUser) {
					// raw is in the filter's own units, the same value later passed to
					// setIntensity.
					float raw = (float) activity.strengthSlider.getValue();

					// The percentage divides by the larger bound and truncates: raw 0.73 with
					// range 0 to 1 gives 73, and 0.739 also gives 73.
					float rawFilterValue = raw
							/ Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue());
					int filterValue = (int) (rawFilterValue * 100);

					float rawFilterDefaultValue = activity.selectedFilter.getDefaultValue()
							/ Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue());
					// Same formula FilterItemBinder uses for its initial label, so landing back on
					// the default matches the text shown when the filter was picked.
					int filterDefaultValue = (int) (rawFilterDefaultValue * 100);

					activity.strengthValue.setText(String.valueOf(filterValue));
					// Reaching the default calls AppUtils.vibrate with vibrateOn and turns the text
					// goldenYellow. Any other value turns it back to paleWhite.
					if (filterValue == filterDefaultValue) {
						// Fires on each matching event, so small drags that stay on the default
						// vibrate again every time.
						AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
						activity.strengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
					} else {
						activity.strengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
					}
				// Runs after the label update on every user change, whether or not the default was
				// hit.
				activity.filterRender.setIntensity(raw);
				}
				break;
			default:
				// Indices 1 to 8 each map to one field of currentAdjustment. Any other
				// adjustmentType changes nothing.
				float sel = (float) activity.adjustStrengthSlider.getValue();
				// Branches are tested in the order 1, 2, 6, 3, 7, 5, 8, 4; since each tests
				// equality, the order does not change the result.
				if (fromUser) {
					if (activity.adjustmentType == 1) {

						// The label shows RangeUtils.scaleByMax of the value against brightnessMax
						// and brightnessMin with 100, cast to int.
						int brightnessProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.brightnessMax, activity.currentAdjustment.brightnessMin, sel, 100);
						// The brightness default is fixed at 0 rather than read from the cache.
						// Contrast, vignette, vibrance, balance, grain and sharpness do the same.
						// Saturation uses the cache's default field.
						float defaultBrightnessProgress = 0;
						// Both sides are truncated ints, so any sel whose scaled value truncates
						// to the same number as 0 counts as the default.
						int defaultBrightnessProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.brightnessMax, activity.currentAdjustment.brightnessMin, defaultBrightnessProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(brightnessProgress));
						// The label text is set before this comparison, so it always shows the
						// dragged value, even at the default.
						if (brightnessProgress == defaultBrightnessProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						// Stores the raw slider value, not the label's number.
						activity.currentAdjustment.brightness = sel;
					} else if (activity.adjustmentType == 2) {

						// Saturation also passes 0 as the minimum, and its default comes from
						// saturationDefault, so the highlight point moves with that field.
						int saturationProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.saturationMax, 0, sel, 100);
						float defaultSaturationProgress = activity.currentAdjustment.saturationDefault;
						int defaultSaturationProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.saturationMax, 0, defaultSaturationProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(saturationProgress));
						if (saturationProgress == defaultSaturationProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.saturation = sel;

					} else if (activity.adjustmentType == 6) {

						// Grain passes 0 as the minimum instead of a cache field. Vignette and
						// vibrance do the same.
						int grainProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.grainMax, 0, sel, 100);
						float defaultGrainProgress = 0;
						int defaultGrainProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.grainMax, 0, defaultGrainProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(grainProgress));
						// Grain's default is 0, so the highlight covers any sel that truncates to
						// the same percentage as 0 against grainMax.
						if (grainProgress == defaultGrainProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.grain = sel;

					} else if (activity.adjustmentType == 3) {
						// Contrast scales against contrastMin like brightness, with 0 as the
						// default.
						int contrastProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.contrastMax, activity.currentAdjustment.contrastMin, sel, 100);
						float defaultContrastProgress = 0;
						int defaultContrastProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.contrastMax, activity.currentAdjustment.contrastMin, defaultContrastProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(contrastProgress));
						if (contrastProgress == defaultContrastProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.contrast = sel;

					} else if (activity.adjustmentType == 7) {

						// Sharpness also passes 0 as the minimum, like grain, vignette and
						// vibrance.
						int sharpnessProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.sharpnessMax, 0, sel, 100);
						float defaultSharpnessProgress = 0;
						int defaultSharpnessProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.sharpnessMax, 0, defaultSharpnessProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(sharpnessProgress));
						if (sharpnessProgress == defaultSharpnessProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.sharpness = sel;

					} else if (activity.adjustmentType == 5) {

						// Vignette scales from 0 to vignetteMax; its label and highlight follow
						// the same steps as brightness.
						int vignetteProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.vignetteMax, 0, sel, 100);
						float defaultVignetteProgress = 0;
						int defaultVignetteProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.vignetteMax, 0, defaultVignetteProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(vignetteProgress));
						if (vignetteProgress == defaultVignetteProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.vignette = sel;

					} else if (activity.adjustmentType == 8) {

						int vibranceProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.vibranceMax, 0, sel, 100);
						float defaultVibranceProgress = 0;
						int defaultVibranceProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.vibranceMax, 0, defaultVibranceProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(vibranceProgress));
						if (vibranceProgress == defaultVibranceProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.vibrance = sel;

					} else if (activity.adjustmentType == 4) {

						// Balance scales against balanceMin and treats 0 as the default, like
						// brightness and contrast.
						int balanceProgress = (int) RangeUtils.scaleByMax(activity.currentAdjustment.balanceMax, activity.currentAdjustment.balanceMin, sel, 100);
						float defaultBalanceProgress = 0;
						int defaultBalanceProgressInPercentage = (int) RangeUtils.scaleByMax(activity.currentAdjustment.balanceMax, activity.currentAdjustment.balanceMin, defaultBalanceProgress, 100);

						activity.adjustStrengthValue.setText(String.valueOf(balanceProgress));
						if (balanceProgress == defaultBalanceProgressInPercentage) {
							AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
						} else {
							activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.paleWhite));
						}
						activity.currentAdjustment.balance = sel;

					}
				}
				break;
		}

	}

	/**
	 * Only onProgressChanged acts; touch start and stop are left empty.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
