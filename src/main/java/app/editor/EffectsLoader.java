/*
 * Runs as an ExportTask to prepare the photo editor. It builds the filter list at the bitmap's
 * size and wraps the bitmap in a BitmapRenderer with the given filter as its only effect. It then
 * renders that into the activity's renderView. Both results go straight into the activity's
 * fields, and the callback reports success only after both are set.
 */
package app.editor;

import android.graphics.Bitmap;

import app.filters.FilterFactory;
import app.gl.GpuFilter;
import app.graphics.BitmapRenderer;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/**
 * The photo editor's effects loader. It builds the filter list at the picture's size and makes the picture, through the
 * identity filter, the pipeline's input.
 */
public final class EffectsLoader implements ExportTask
{
    public final PhotoEditorActivity activity;
    public final Bitmap bitmap;
    public final GpuFilter filter;

    public EffectsLoader(PhotoEditorActivity activity, Bitmap bitmap, GpuFilter filter)
    {
        this.activity = activity;
        this.bitmap = bitmap;
        this.filter = filter;
    }

    @Override
    public void execute(ExportCallback callback)
    {
        // The size is taken from the bitmap, so every listed filter renders at the picture's own
        // pixel size.
        activity.filterItems = FilterFactory.createFilters(activity.getApplicationContext(), new Size(bitmap.getWidth(), bitmap.getHeight()));
        BitmapRenderer builder = new BitmapRenderer(bitmap);
        builder.addEffect(filter);
        activity.filterPipeline = builder.render(activity.renderView);
        callback.onSuccess(Boolean.TRUE);
    }
}
