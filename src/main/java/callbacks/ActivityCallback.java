package callbacks;

import android.net.Uri;
import android.view.View;

import com.otaliastudios.transcoder.TranscoderListener;

import java.io.File;

import app.utils.ToastHelper;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/**
 * Kind 21: the video editor's downscale of a large video. Progress shows in the loading text; on completion the
 * editor opens the downscaled copy; on failure or cancel it says so and closes.
 */
public final class ActivityCallback implements TranscoderListener
{
    public final VideoEditorActivity activity;
    public final String outputPath;
    public final int kind;

    public ActivityCallback(VideoEditorActivity activity, String outputPath, int kind)
    {
        this.activity = activity;
        this.outputPath = outputPath;
        this.kind = kind;
    }

    @Override
    public void onTranscodeProgress(double progress)
    {
        activity.animationPercentage.setText((int) (progress * 100) + "%");
    }

    @Override
    public void onTranscodeCompleted(int successCode)
    {
        activity.videoPath = outputPath;
        activity.videoUri = Uri.fromFile(new File(outputPath));
        activity.startPipeline();
    }

    @Override
    public void onTranscodeCanceled()
    {
        fail();
    }

    @Override
    public void onTranscodeFailed(Throwable exception)
    {
        fail();
    }

    private void fail()
    {
        activity.loadingView.setVisibility(View.GONE);
        ToastHelper.show(R.string.toast_something_went_wrong);
        activity.finish();
    }
}
