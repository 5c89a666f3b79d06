/*
 * Applies a tapped filter item to one of three editor screens, chosen by type: 0 is the camera
 * editor, 1 the photo editor, and any other value the video editor. Each branch records the
 * selection on the host activity and highlights the card. It then queues a DeferredSelection on
 * the category strip, vibrates, and swaps the render chain so it holds only the chosen filter.
 * Next it sizes that filter's output, shows either the slider or the no-action panel, and seeds
 * the slider, percentage label and intensity from the filter's defaults. The photo and video
 * branches also hide the save button at position 0. resetStrokeColor undoes the highlight for any
 * type.
 */
package app.editor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;

import java.util.Arrays;

import app.adapters.FilterViewHolder;
import app.colors.DeferredSelection;
import app.filters.FilterType;
import app.listeners.FilterItemCallback;
import app.utils.AppContext;
import app.utils.AppLog;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;

/**
 * Each instance serves one host, with type fixed at construction, and hands itself to
 * DeferredSelection as the callback.
 */
public final class FilterItemBinder implements FilterItemCallback {

    /**
     * Picks the branch and the activity class that host is cast to; a host of another class makes
     * the cast throw ClassCastException.
     */
    public final int type;
    public final AppCompatActivity host;

    public FilterItemBinder(AppCompatActivity host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void bindFilterItem(FilterViewHolder holder, int position) {
        // The tapped card gets the goldenYellow stroke here; resetStrokeColor restores paleWhite.
        MaterialCardView border = holder.cardView;
        switch (type) {
            case 0: {
                // Camera branch; position indexes filterItems and is also stored as
                // currentCategory, so it must lie within the list or get throws.
                CameraEditorActivity activity = (CameraEditorActivity) host;
                //get categories position
                activity.currentCategory = position;

                //get filter value
                activity.selectedFilter = activity.filterItems.get(position);
                // Later steps add the filter's render object to the renderer and set its intensity.
                activity.filterRender = activity.selectedFilter.getFilterRender();

                //set on selected item border color
                border.setStrokeColor(AppContext.getColor(R.color.goldenYellow));

                // Finds where the chosen filter's FilterType sits in FilterType.values(); a null
                // type yields -1 because values() holds no null.
                int i = Arrays.asList(FilterType.values()).indexOf(
                        activity.filterItems.get(activity.currentCategory).getFilterType());

                // View.post queues the selection to run later on the UI thread rather than inside
                // this call; the camera branch passes 2 here, where photo passes 3 and video 4.
                activity.categoriesRecycler.post(new DeferredSelection(i, 2, this));

                // Each branch passes its own activity's vibration flag: vibrateOn here,
                // vibrateEnabled for photo, vibrationEnabled for video.
                AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);

                // Without clearFilters the renderer would keep earlier picks alongside the new
                // one; after these two calls it holds only filterRender.
                activity.renderer.clearFilters();
                activity.renderer.addFilter(activity.filterRender);
                // goldenYellow on the value text marks the slider as sitting at the filter's
                // default, the same highlight FilterSeekBarListener applies.
                activity.strengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));

                // Height goes first and width second here, the reverse of the photo branch's
                // width-then-height order.
                activity.selectedFilter.getFilterRender()
                        .setOutputSize(activity.previewHeight, activity.previewWidth);

                // These three flags alone decide which of the two panels shows below.
                boolean isSelectedFilterAdjustable = activity.selectedFilter.isAdjustable();
                boolean isSelectedFilterTracking = activity.selectedFilter.isTouchToAdjust();
                // A filter counts as colorable when its selected color is anything other than -1.
                boolean isSelectedFilterColorable = activity.selectedFilter.getSelectedColor() != -1;

                // The eight checks cover every combination, so exactly one runs. Net rule:
                // seekBarLayout is visible exactly when the filter is adjustable, and noneAction
                // is visible only when it is neither adjustable nor touch-to-adjust; colorability
                // changes neither, so touch-only hides both.
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.GONE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.GONE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.VISIBLE);
                    activity.seekBarLayout.setVisibility(View.GONE);
                }
                //set seek bar range
                activity.strengthSlider.setRange(
                        activity.selectedFilter.getMinValue(),
                        activity.selectedFilter.getMaxValue());
                //set seek bar default value
                activity.strengthSlider.setValue(
                        activity.selectedFilter.getDefaultValue());

                // The label divides the default by the larger of max and min, multiplies by 100
                // and truncates: default 0.5 with range 0 to 1 shows 50; range -1 to 1 with
                // default 0 shows 0.
                float rawFilterDefaultValue = activity.selectedFilter.getDefaultValue()
                        / Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue());
                int filterDefaultValue = (int) (rawFilterDefaultValue * 100);

                activity.strengthValue.setText(String.valueOf(filterDefaultValue));

                // The render receives the raw default in filter units, not the percentage, so it
                // agrees with the slider value set above.
                activity.filterRender.setIntensity(activity.selectedFilter.getDefaultValue());
                // Set current filter text
                activity.filterName.setText(activity.selectedFilter.getFilterName());
                // When the layout is disabled, this restores full opacity and enables and
                // activates both the layout and the slider; an already enabled layout is left
                // untouched, slider included.
                if (!activity.seekBarLayout.isEnabled()) {
                    activity.seekBarLayout.setAlpha(1);
                    activity.seekBarLayout.setEnabled(true);
                    activity.seekBarLayout.setActivated(true);
                    activity.strengthSlider.setEnabled(true);
                    activity.strengthSlider.setActivated(true);
                }
                break;
            }
            case 1: {
                // Photo branch: the same steps with this activity's field names, plus a log line
                // and save-button handling.
                PhotoEditorActivity activity = (PhotoEditorActivity) host;
                //get categories position
                activity.selectedCategory = position;

                //get filter value
                activity.selectedFilter = activity.filterItems.get(position);
                // The render object is cached on the activity; this same object is added to the
                // pipeline and later given its intensity.
                activity.filterRender = activity.selectedFilter.getFilterRender();

                //set on selected item border color
                border.setStrokeColor(AppContext.getColor(R.color.goldenYellow));
                // Uses selectedCategory, just set from position, so it reads the same item as
                // selectedFilter.
                int category = Arrays.asList(FilterType.values()).indexOf(
                        activity.filterItems.get(activity.selectedCategory).getFilterType());

                activity.categoriesRecyclerView.post(new DeferredSelection(category, 3, this));

                AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateEnabled);

                // filterPipeline is this activity's chain; clearing first leaves filterRender as
                // its only entry.
                activity.filterPipeline.clearFilters();
                activity.filterPipeline.addFilter(activity.filterRender);
                activity.strengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));

                // Width first, then height, both taken from the activity's preview size.
                activity.selectedFilter.getFilterRender().setOutputSize(activity.previewWidth,
                        activity.previewHeight);

                // Reads outputWidth and outputHeight back after setOutputSize, so the log shows
                // the size just applied.
                AppLog.log("MERYADA", "==> :3 " + activity.selectedFilter.getFilterRender().outputWidth
                        + " - " + activity.selectedFilter.getFilterRender().outputHeight);
                boolean isSelectedFilterAdjustable = activity.selectedFilter.isAdjustable();
                boolean isSelectedFilterTracking = activity.selectedFilter.isTouchToAdjust();
                boolean isSelectedFilterColorable = activity.selectedFilter.getSelectedColor() != -1;
                // Same visibility rule as the camera branch, applied to noneActionLayout.
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneActionLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneActionLayout.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneActionLayout.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneActionLayout.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneActionLayout.setVisibility(View.GONE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneActionLayout.setVisibility(View.GONE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneActionLayout.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneActionLayout.setVisibility(View.VISIBLE);
                    activity.seekBarLayout.setVisibility(View.GONE);
                }
                //set seek bar range
                activity.strengthSlider.setRange(
                        activity.selectedFilter.getMinValue(),
                        activity.selectedFilter.getMaxValue());
                //set seek bar default value
                activity.strengthSlider.setValue(
                        activity.selectedFilter.getDefaultValue());

                // Same truncating formula as the camera branch: with range 0 to 2 and default 1
                // the label shows 50.
                float rawFilterDefaultValue = activity.selectedFilter.getDefaultValue()
                        / Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue());
                int filterDefaultValue = (int) (rawFilterDefaultValue * 100);

                activity.strengthValue.setText(String.valueOf(filterDefaultValue));
                // Intensity takes the raw default, matching the slider value just set.
                activity.filterRender.setIntensity(activity.selectedFilter.getDefaultValue());
                // Set current filter text
                activity.filterName.setText(activity.selectedFilter.getFilterName());
                // Same re-enable step as the camera branch; it runs before the save-button check,
                // which depends only on position.
                if (!activity.seekBarLayout.isEnabled()) {
                    activity.seekBarLayout.setAlpha(1);
                    activity.seekBarLayout.setEnabled(true);
                    activity.seekBarLayout.setActivated(true);
                    activity.strengthSlider.setEnabled(true);
                    activity.strengthSlider.setActivated(true);
                }

                //set state of save button
                if (position==0)
                {
                    // Position 0 hides the save button with INVISIBLE, so it keeps its layout
                    // space.
                    activity.saveButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // Only an INVISIBLE button is shown again; a GONE button stays GONE and a
                    // visible one is left alone.
                    if (activity.saveButton.getVisibility()==View.INVISIBLE)
                    {
                        activity.saveButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default: {
                // Video branch, reached for every type other than 0 and 1, negatives included;
                // position is stored in mode.
                VideoEditorActivity activity= (VideoEditorActivity) host;
                //get categories position
                activity.mode = position;

                //get filter value
                activity.selectedFilter = activity.filterItems.get(position);
                // filterRender must be set before the renderer calls below, which add it and set
                // its intensity.
                activity.filterRender = activity.selectedFilter.getFilterRender();

                //set on selected item border color
                border.setStrokeColor(AppContext.getColor(R.color.goldenYellow));
                // mode doubles as the selected index, so this reads the item at position again.
                int i = Arrays.asList(FilterType.values()).indexOf(
                        activity.filterItems.get(activity.mode).getFilterType());

                activity.categoriesRecycler.post(new DeferredSelection(i, 4, this));

                AppUtils.vibrate(activity.getApplicationContext(), activity.vibrationEnabled);

                // Clearing before adding keeps only the chosen filter in renderer.
                activity.renderer.clearFilters();
                activity.renderer.addFilter(activity.filterRender);
                activity.strengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));

                // Output size comes from outputWidth and outputHeight rather than a preview size.
                activity.selectedFilter.getFilterRender()
                        .setOutputSize(activity.outputWidth, activity.outputHeight);

                boolean isSelectedFilterAdjustable = activity.selectedFilter.isAdjustable();
                boolean isSelectedFilterTracking = activity.selectedFilter.isTouchToAdjust();
                boolean isSelectedFilterColorable = activity.selectedFilter.getSelectedColor() != -1;
                // Same visibility rule again, applied to noneAction.
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && !isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.GONE);
                }
                if (!isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.noneAction.setVisibility(View.GONE);
                }
                if (isSelectedFilterAdjustable && isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.GONE);
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (!isSelectedFilterAdjustable && !isSelectedFilterTracking && isSelectedFilterColorable) {
                    activity.noneAction.setVisibility(View.VISIBLE);
                    activity.seekBarLayout.setVisibility(View.GONE);
                }
                //set seek bar range
                activity.strengthSlider.setRange(
                        activity.selectedFilter.getMinValue(),
                        activity.selectedFilter.getMaxValue());
                //set seek bar default value
                activity.strengthSlider.setValue(
                        activity.selectedFilter.getDefaultValue());

                // Same truncated percentage as the other two branches.
                float rawFilterDefaultValue = activity.selectedFilter.getDefaultValue()
                        / Math.max(activity.selectedFilter.getMaxValue(), activity.selectedFilter.getMinValue());
                int filterDefaultValue = (int) (rawFilterDefaultValue * 100);

                activity.strengthValue.setText(String.valueOf(filterDefaultValue));

                activity.filterRender.setIntensity(activity.selectedFilter.getDefaultValue());
                // Set current filter text
                activity.filterName.setText(activity.selectedFilter.getFilterName());
                // Re-enables only when seekBarLayout reports disabled; the slider's own enabled
                // state is not checked.
                if (!activity.seekBarLayout.isEnabled()) {
                    activity.seekBarLayout.setAlpha(1);
                    activity.seekBarLayout.setEnabled(true);
                    activity.seekBarLayout.setActivated(true);
                    activity.strengthSlider.setEnabled(true);
                    activity.strengthSlider.setActivated(true);
                }

                //set state of save button
                if (position==0)
                {
                    // Same save-button rule as the photo branch: position 0 hides it.
                    activity.saveButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (activity.saveButton.getVisibility()==View.INVISIBLE)
                    {
                        activity.saveButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * No cast happens here, so any host works, and every type gets the same paleWhite stroke.
     */
    @Override
    public final void resetStrokeColor(FilterViewHolder holder) {
        MaterialCardView border = holder.cardView;
        switch (type) {
            case 0:
            case 1:
            default:
                // paleWhite is the unselected stroke that bindFilterItem replaces with
                // goldenYellow.
                border.setStrokeColor(AppContext.getColor(R.color.paleWhite));
                break;
        }
    }
}
