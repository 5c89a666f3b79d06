package app.playback;

import android.view.View;

import android.net.Uri;

import app.gl.GlRenderer;
import app.gl.GpuFilter;
import app.graphics.Renderer;
import app.player.OnPreparedListener;
import pipeline.PipelineStage;
import target.RenderTarget;
import video.VideoInput;

/** Builds the video editor's pipeline: the video as the start point, looping, through the filter. */
public class PlaybackBuilder extends Renderer
{
    public final Uri uri;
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

    @Override
    public float getSpeed(RenderTarget target)
    {
        return 0;
    }

    @Override
    public PipelineStage createStage(RenderTarget target)
    {
        return new VideoInput(((View) target).getContext(), uri, preparedListener);
    }
}
