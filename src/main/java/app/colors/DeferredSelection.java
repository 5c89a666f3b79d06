/*
 * Selects and scrolls to a category in whichever editor hosts the binder. run() picks the editor
 * by mode, then reads that editor's filter adapter and category bar. Only when the index is
 * non-negative and the adapter exists does it mark the index selected and smooth-scroll the bar to
 * it. All inputs are fixed at construction, so the runnable needs no other state when it runs
 * later.
 */
package app.colors;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FilterAdapter;
import app.editor.FilterItemBinder;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/** Highlights a category in the editor's category bar and scrolls the bar to it: mode 2 camera, 3 photo, 4 video. */
public final class DeferredSelection implements Runnable
{
    /**
     * A negative index means no selection, and run() then changes nothing.
     */
    public final int categoryIndex;
    public final int mode;
    public final FilterItemBinder binder;

    public DeferredSelection(int categoryIndex, int mode, FilterItemBinder binder)
    {
        this.categoryIndex = categoryIndex;
        this.mode = mode;
        this.binder = binder;
    }

    @Override
    public void run()
    {
        FilterAdapter adapter;
        RecyclerView bar;
        // Only 2 and 3 are matched; every other value, not only 4, is taken as the video editor.
        // binder.host must be an instance of the chosen activity, or the cast throws
        // ClassCastException.
        switch (mode) {
            case 2: {
                CameraEditorActivity activity = (CameraEditorActivity) binder.host;
                adapter = activity.filterAdapter;
                bar = activity.categoriesRecycler;
                break;
            }
            case 3: {
                PhotoEditorActivity activity = (PhotoEditorActivity) binder.host;
                adapter = activity.filterAdapter;
                bar = activity.categoriesRecyclerView;
                break;
            }
            default: {
                VideoEditorActivity activity = (VideoEditorActivity) binder.host;
                adapter = activity.filterAdapter;
                bar = activity.categoriesRecycler;
            }
        }
        if (categoryIndex >= 0 && adapter != null) {
            adapter.setSelectedPosition(categoryIndex);
            bar.smoothScrollToPosition(categoryIndex);
        }
    }
}
