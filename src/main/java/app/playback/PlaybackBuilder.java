/*
 * Configures a Renderer for video: setFilter adds the filter as an effect, createStage makes a
 * VideoInput over the Uri and the prepared listener, and build renders into the target. The target
 * must be a View, because getSpeed and createStage cast it to reach its Context.
 */
package app.playback;

import android.content.Context;
import android.view.View;

import android.net.Uri;

import app.gl.GlRenderer;
import app.gl.GpuFilter;
import app.graphics.Renderer;
import app.player.OnPreparedListener;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import pipeline.PipelineStage;
import target.RenderTarget;
import video.VideoInput;

/** Builds the video editor's pipeline: the video as the start point, looping, through the filter. */
public class PlaybackBuilder extends Renderer
{
    public final Uri uri;
    /**
     * Read when createStage runs, so it must be set before then to reach the VideoInput.
     */
    public OnPreparedListener preparedListener;

    public PlaybackBuilder(Uri uri)
    {
        this.uri = uri;
    }

    public void setFilter(GpuFilter filter)
    {
        addEffect(filter);
    }

    public GlRenderer build(RenderTarget target)
    {
        return render(target);
    }

    /** The video's aspect ratio as the editor shows it (its output size, turned as the video is shown). */
    @Override
    public float getSpeed(RenderTarget target)
    {
        Context context = ((View) target).getContext();
        // Only a VideoEditorActivity with a positive output height gives a ratio, for example
        // 1280x720 gives about 1.78; any other context, or a height of 0, gives 0.
        if (context instanceof VideoEditorActivity && ((VideoEditorActivity) context).outputHeight > 0) {
            return ((VideoEditorActivity) context).outputWidth / (float) ((VideoEditorActivity) context).outputHeight;
        }
        return 0;
    }

    @Override
    public PipelineStage createStage(RenderTarget target)
    {
        return new VideoInput(((View) target).getContext(), uri, preparedListener);
    }
}
