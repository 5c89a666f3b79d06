/*
 * Handles clicks on the camera editor's controls, with the action code given at construction
 * choosing the behaviour: switch camera, close, start or stop recording, or show the filters or
 * adjust panel. The record toggle keeps its state in the activity's timerActive flag and drives
 * the TextTicker, the record button and the CameraRecorder together. The two panel actions control
 * the life of the activity's currentAdjustment filter: opening the adjust panel creates it and
 * adds it to the renderer, and opening the filters panel removes it.
 */
package app.editor;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

import app.gl.filter.VignetteFilter;
import app.recorder.AudioTrack;
import app.recorder.CameraRecorder;
import app.recorder.MediaEncoder;
import app.recorder.Recording;
import app.recorder.VideoTrack;
import app.ui.TextTicker;
import app.ui.TimerTick;
import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.ToastHelper;

public final class EditorClickListener
        implements View.OnClickListener
{
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
                // Cycles through the device cameras: with 2 cameras, id 1 becomes (1 + 1) % 2 = 0.
                // With no cameras the count is 0, and the modulo throws ArithmeticException before
                // the old camera is touched.
                activity.cameraId = (activity.cameraId + 1) % Camera.getNumberOfCameras();

                // The held camera is stopped, released and cleared before openCamera, because an
                // android.hardware.Camera cannot be opened again while another handle still holds
                // it.
                Camera current = activity.camera;
                if (current != null) {
                    current.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                }

                activity.openCamera(activity.cameraId);
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                // timerActive also serves as the recording flag: true means a recording is
                // running, so this branch stops it.
                if (activity.timerActive) {
                    activity.timerActive = false;
                    activity.recordButton.setImageResource(R.drawable.ic_circle_record);
                    ImageViewCompat.setImageTintList(activity.redCircle, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                    activity.showControls();
                    TextTicker view = activity.timer;
                    TextView timerText = view.textView;
                    if (timerText != null) {
                        timerText.setText("00:00");
                    }
                    // The tick is removed only when the ticker has both a handler and a listener,
                    // and lastUpdate is reset to 0 along with it.
                    Handler handler = view.handler;
                    if (handler != null) {
                        TimerTick tick = view.listener;
                        if (tick != null) {
                            view.lastUpdate = 0L;
                            if (handler != null && tick != null) {
                                handler.removeCallbacks(tick);
                            }
                        }
                    }
                    AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
                    activity.timerActive = false;
                    // recorder may be null here. In that case only the screen and the timer are
                    // reset.
                    CameraRecorder recorder = activity.recorder;
                    if (recorder != null) {
                        recorder.stop();
                    }
                } else {
                    // The flag is set before the recorder is touched, so the failure path below
                    // still sees true, and its onClick(v) call takes the stop branch.
                    activity.timerActive = true;
                    activity.renderViewContainer.setVisibility(View.GONE);
                    activity.recordButton.setVisibility(View.VISIBLE);
                    activity.panel.setVisibility(View.GONE);
                    activity.renderViewContainer.setVisibility(View.VISIBLE);
                    activity.backButton.setVisibility(View.GONE);
                    activity.switchCameraButton.setVisibility(View.GONE);
                    activity.timerLayout.setVisibility(View.VISIBLE);
                    activity.recordButton.setImageResource(R.drawable.ic_square_record);
                    ImageViewCompat.setImageTintList(activity.redCircle, ColorStateList.valueOf(Color.parseColor("#FF0000")));
                    TextTicker view = activity.timer;
                    // A new TimerTick is made on each start and posted with no delay, so the first
                    // tick runs on the handler's next message turn.
                    view.listener = new TimerTick(12, view);
                    view.handler.postDelayed(view.listener, 0L);
                    AppUtils.vibrate(activity.getApplicationContext(), activity.vibrateOn);
                    activity.timerActive = true;
                    CameraRecorder recorder = activity.recorder;
                    String path = activity.outputPath;
                    // recorder must be non-null here. This call runs outside the try, so a
                    // null throws.
                    recorder.getClass();
                    try {
                        recorder.recording = new Recording(path);
                        if (recorder.videoEnabled) {
                            // The tracks are not stored here. The lines below read the encoders
                            // back from recorder.recording, with null checks for a track that was
                            // not created.
                            new VideoTrack(
                                    recorder.recording,
                                    recorder.resultCallback,
                                    recorder.videoWidth,
                                    recorder.videoHeight
                            );
                        }
                        if (recorder.audioEnabled) {
                            new AudioTrack(
                                    recorder.recording,
                                    recorder.resultCallback
                            );
                        }

                        Recording recording = recorder.recording;
                        // recording.options is set to the recorder's callback before encoding
                        // starts, and the failure path clears it again.
                        recording.options = recorder.callback;
                        MediaEncoder videoEncoder = recording.videoEncoder;
                        if (videoEncoder != null) {
                            videoEncoder.prepare();
                        }
                        MediaEncoder audioEncoder = recording.audioEncoder;
                        if (audioEncoder != null) {
                            audioEncoder.prepare();
                        }
                        Recording started = recorder.recording;
                        MediaEncoder startedVideo = started.videoEncoder;
                        // With no video encoder, videoStarted is false, so an audio-only recording
                        // prepares its encoder but does not start it.
                        boolean videoStarted = startedVideo != null ? startedVideo.startRecording() : false;
                        // audio is only started once the video encoder has started
                        MediaEncoder startedAudio = started.audioEncoder;
                        if (startedAudio != null && videoStarted) {
                            startedAudio.startRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing is recorded: what started stops with nothing to save, the screen
                        // goes back to the stopped state, and the user is told.
                        if (recorder.recording != null) {
                            recorder.recording.options = null;
                        }
                        // Re-entering onClick with the same view while timerActive is still true
                        // resets the UI, stops the timer and calls recorder.stop().
                        onClick(v);
                        ToastHelper.show(R.string.toast_something_went_wrong);
                    }
                }

                break;
            case 3:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.filtersSelector);
                activity.filtersSelector.setBackgroundColor(AppContext.getColor(R.color.orangeWeb));
                activity.adjustSelector.setBackgroundColor(AppContext.getColor(R.color.almost_black));
                activity.adjustLayout.setVisibility(View.GONE);
                activity.filtersLayout.setVisibility(View.VISIBLE);

                // Leaving the adjust panel removes its filter from the renderer and clears the
                // field, so the adjustment values set so far are discarded.
                VignetteFilter filterCache = activity.currentAdjustment;
                if (filterCache != null) {
                    activity.renderer.removeFilter(filterCache);
                    activity.currentAdjustment = null;
                }
                break;
            default:
                YoYo.with(Techniques.FadeIn).duration(500L).playOn(activity.adjustSelector);
                activity.filtersSelector.setBackgroundColor(AppContext.getColor(R.color.almost_black));
                activity.adjustSelector.setBackgroundColor(AppContext.getColor(R.color.orangeWeb));
                activity.filtersLayout.setVisibility(View.GONE);
                activity.adjustLayout.setVisibility(View.VISIBLE);
                activity.adjustStrengthValue.setTextColor(AppContext.getColor(R.color.goldenYellow));
                // A filter is created only when none is held, so reopening the adjust panel
                // without visiting the filters panel keeps the current values.
                if (activity.currentAdjustment == null) {
                    // The filter is sized from the preview height then width, the same order given
                    // to the filter factory and the renderer in AdjustmentCallbacks.
                    VignetteFilter newFilter = activity.currentAdjustment = new VignetteFilter(new Size(
                            activity.previewHeight,
                            activity.previewWidth
                    ));
                    activity.renderer.addFilter(newFilter);
                    // A programmatic click on the brightness button selects brightness as the
                    // first adjustment, so the slider and label are set up for the new filter.
                    activity.brightnessButton.performClick();
                }
        }
    }

    /**
     * action chooses the onClick branch. Any code other than 0 to 3 opens the adjust panel.
     */
    public EditorClickListener(CameraEditorActivity camera, int i) {
        action = i;
        activity = camera;
    }

    public final int action;
    public final CameraEditorActivity activity;
}
