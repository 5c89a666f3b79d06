/*
 * Exports the editor's video with its selected filter applied. A transcoder over
 * activity.videoPath receives the selected filter at strength filterValue, followed by the
 * activity's vignette rescaled to the output size if one is set, and it writes to outputPath.
 * Progress goes to VideoEditorCallbacks. The callback receives either the path, once transcoding
 * returns, or the exception thrown by any step.
 */
package app.editor;

import app.gl.filter.VignetteFilter;
import app.transcode.VideoTranscoder;
import app.filters.FilterFactory;
import app.gl.GpuFilter;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.FilterProperty;
import maa.colorgram.photo_video_editor.utils.pojos.Size;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;

public final class VideoFilterExporter implements ExportTask {

    public final VideoEditorActivity activity;
    public final float filterValue;
    public final String outputPath;

    public VideoFilterExporter(VideoEditorActivity activity, float filterValue, String outputPath) {
        this.activity = activity;
        this.filterValue = filterValue;
        this.outputPath = outputPath;
    }

    @Override
    public void execute(ExportCallback callback) {
        try {
            VideoTranscoder transcoder = new VideoTranscoder(activity.videoPath);
            GpuFilter gpuFilter = FilterFactory.createFilter(activity.getApplicationContext(), activity.selectedFilter,
                    new FilterProperty(filterValue, null, -1.0F, -1.0F, false, -1));
            transcoder.prepareFilters();
            transcoder.filterChain.add(gpuFilter);

            // Read once into a local so that the null test and the rescale use the same value.
            VignetteFilter filter = activity.filter;
            if(filter != null) {
                VignetteFilter vignetteFilter = FilterFactory.forSize(filter, new Size(activity.outputWidth, activity.outputHeight));
                transcoder.prepareFilters();
                transcoder.filterChain.add(vignetteFilter);
            }

            transcoder.frameHandler = new VideoEditorCallbacks(activity, 10);
            transcoder.transcode(outputPath);
            callback.onSuccess(outputPath);

        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
