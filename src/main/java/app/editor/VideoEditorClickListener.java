/*
 * Handles the video editor's buttons by mode: 0 exports the filtered video, 1 closes the editor, 2
 * switches to the filters tab and any other mode to the adjust tab. The two tab modes keep the
 * adjustment filter in step with the renderer. Opening the adjust tab adds a filter when there is
 * none, and opening the filters tab removes it and clears the field.
 */
package app.editor;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.async.BackgroundTask;
import app.gl.filter.VignetteFilter;
import app.player.VideoPlayer;
import app.utils.AppContext;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

public final class VideoEditorClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final int mode;

    public VideoEditorClickListener(VideoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                // Strength is read first, so the exporter gets the slider value at the moment of
                // the tap.
                float strength = (float) activity.strengthSlider.getValue();
                VideoPlayer mediaPlayer = activity.mediaPlayer;
                // mediaPlayer stays null until onPrepared sets it, so the null check guards taps
                // made before the player is ready.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.pause();
                }
                // The output name is a prefix, the current epoch time in milliseconds and ".mp4",
                // placed by AppUtils.moviesFile.
                String absolutePath = AppUtils.moviesFile("COLORGRAM_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
                activity.loadingDialog.show(R.string.saving, R.string.loading_3dots);
                VideoFilterExporter exporter = new VideoFilterExporter(activity, strength, absolutePath);
                BackgroundTask task = new BackgroundTask(exporter);
                task.executor = AppContext.getBackgroundExecutor();
                task.callbackExecutor = AppContext.getMainExecutor();
                // Export runs on the background executor, and EffectTaskCallback mode 1 receives
                // the outcome on the main executor.
                task.execute(new EffectTaskCallback(activity, 1));
                return;
            }
            case 1: {
                activity.finish();
                return;
            }
            case 2: {
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.filtersSelector);
                activity.filtersSelector.setBackgroundColor(AppContext.getColor(R.color.orangeWeb));
                activity.adjustSelector.setBackgroundColor(AppContext.getColor(R.color.almost_black));
                activity.adjustLayout.setVisibility(View.GONE);
                activity.filtersLayout.setVisibility(View.VISIBLE);
                // Leaving the adjust tab drops the adjustment filter from the renderer
                VignetteFilter filter = activity.filter;
                if (filter != null) {
                    // The renderer must already exist, since it is built in
                    // VideoEditorCallbacks.execute. Clearing the field afterwards keeps a second
                    // tap from removing the filter again.
                    activity.renderer.removeFilter(filter);
                    activity.filter = null;
                }
                return;
            }
            default: {
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.adjustSelector);
                activity.filtersSelector.setBackgroundColor(AppContext.getColor(R.color.almost_black));
                activity.adjustSelector.setBackgroundColor(AppContext.getColor(R.color.orangeWeb));
                activity.filtersLayout.setVisibility(View.GONE);
                activity.adjustLayout.setVisibility(View.VISIBLE);
                activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                // A new filter sized to the output is created and added only when none is
                // attached, so repeated taps on the adjust tab do not stack filters. performClick
                // then runs brightnessLayout's click listener as if it had been tapped.
                if (activity.filter == null) {
                    VignetteFilter newFilter = activity.filter = new VignetteFilter(new Size(activity.outputWidth, activity.outputHeight));
                    activity.renderer.addFilter(newFilter);
                    activity.brightnessLayout.performClick();
                }
                return;
            }
        }
    }

}
