package app.editor;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

import app.listeners.FilterSelectionListener;
import app.dialog.RainbowClickListener;
import app.filters.FilterFactory;
import app.gl.filter.VignetteFilter;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;
import app.transition.FragmentEffectUtils;
import app.filters.FilterType;
import app.utils.AppUtils;

/**
 * action selects one adjustment. Each case sets filterIndex, the slider range and value, the label
 * and the 0–100 text.
 */
public final class AdjustmentCallbacks
        implements RainbowClickListener, ExportTask, FilterSelectionListener
{
    @Override
    public final void runAction() {
        FloatSeekBar seekBar;
        VignetteFilter filterRenderer;
        int progress;

        // filterRendererCache must be non-null, which holds only while the adjust tab is open.
        switch (action) {
            case 0:
                // filterIndex does not follow action: 0→6 grain, 1→8 vibrance, 2→7 sharpness, 3→1
                // brightness, 4→2 saturation, 5→3 contrast, other→5 vignette.
                activity.filterIndex = 6;

                seekBar = activity.adjustStrengthSlider;
                // Grain, sharpness and saturation range from 0. The others use their own minimum.
                seekBar.setRange(0.0F, activity.filterRendererCache.grainMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.grain);
                activity.showAdjustName(R.string.grain);

                filterRenderer = activity.filterRendererCache;
                // The cast to int truncates the scaled value toward zero.
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.grainMax,
                        0.0F,
                        filterRenderer.grain,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 1:
                activity.filterIndex = 8;

                seekBar = activity.adjustStrengthSlider;
                filterRenderer = activity.filterRendererCache;
                seekBar.setRange(filterRenderer.vibranceMin, filterRenderer.vibranceMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.vibrance);
                activity.showAdjustName(R.string.vibrance);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.vibranceMax,
                        filterRenderer.vibranceMin,
                        filterRenderer.vibrance,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 2:
                activity.filterIndex = 7;

                seekBar = activity.adjustStrengthSlider;
                seekBar.setRange(0.0F, activity.filterRendererCache.sharpnessMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.sharpness);
                activity.showAdjustName(R.string.sharpness);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.sharpnessMax,
                        0.0F,
                        filterRenderer.sharpness,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 3:
                activity.filterIndex = 1;

                seekBar = activity.adjustStrengthSlider;
                filterRenderer = activity.filterRendererCache;
                seekBar.setRange(filterRenderer.brightnessMin, filterRenderer.brightnessMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.brightness);
                activity.showAdjustName(R.string.brightness);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.brightnessMax,
                        filterRenderer.brightnessMin,
                        filterRenderer.brightness,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 4:
                activity.filterIndex = 2;

                seekBar = activity.adjustStrengthSlider;
                seekBar.setRange(0.0F, activity.filterRendererCache.saturationMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.saturation);
                activity.showAdjustName(R.string.saturation);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.saturationMax,
                        0.0F,
                        filterRenderer.saturation,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 5:
                activity.filterIndex = 3;

                seekBar = activity.adjustStrengthSlider;
                filterRenderer = activity.filterRendererCache;
                seekBar.setRange(filterRenderer.contrastMin, filterRenderer.contrastMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.contrast);
                activity.showAdjustName(R.string.contrast);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.contrastMax,
                        filterRenderer.contrastMin,
                        filterRenderer.contrast,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            case 6:
                activity.filterIndex = 4;

                seekBar = activity.adjustStrengthSlider;
                filterRenderer = activity.filterRendererCache;
                seekBar.setRange(filterRenderer.balanceMin, filterRenderer.balanceMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.balance);
                activity.showAdjustName(R.string.balance);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.balanceMax,
                        filterRenderer.balanceMin,
                        filterRenderer.balance,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
                break;
            default:
                activity.filterIndex = 5;

                seekBar = activity.adjustStrengthSlider;
                filterRenderer = activity.filterRendererCache;
                // Vignette takes its bounds from vignetteMin and vignetteMax.
                seekBar.setRange(filterRenderer.vignetteMin, filterRenderer.vignetteMax);
                activity.adjustStrengthSlider.setValue(activity.filterRendererCache.vignette);
                activity.showAdjustName(R.string.vignette);

                filterRenderer = activity.filterRendererCache;
                progress = (int) FragmentEffectUtils.scaleByMax(
                        filterRenderer.vignetteMax,
                        filterRenderer.vignetteMin,
                        filterRenderer.vignette,
                        100.0F
                );

                activity.adjustStrengthValue.setText(String.valueOf(progress));
        }
    }

    @Override
    public final void scrollToFilter(FilterType type) {
        int j;
        int position = 0;
        // The first bean with a matching type wins. Without a match, it scrolls to position 0.
        for (j = 0; j < activity.filterItems.size(); j++) {
            if (((FilterBean) activity.filterItems.get(j)).getFilterType() == type) {
                position = j;
                break;
            }
        }
        AppUtils.scrollTo(activity.filtersRecycler, position);
    }

    @Override
    public final void execute(ExportCallback callback) {
        try {
            // Size is built as (previewHeight, previewWidth), the same order the adjust tab uses.
            activity.filterItems = FilterFactory.createFilters(activity.getApplicationContext(), new Size(
                    activity.previewHeight,
                    activity.previewWidth
            ));

            activity.renderer.setSize(activity.previewHeight, activity.previewWidth);
            // An exception thrown by onSuccess itself is also passed to onError.
            callback.onSuccess(Boolean.TRUE);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public AdjustmentCallbacks(CameraEditorActivity camera, int i) {
        action = i;
        activity = camera;
    }

    public final CameraEditorActivity activity;
    public final int action;

}
