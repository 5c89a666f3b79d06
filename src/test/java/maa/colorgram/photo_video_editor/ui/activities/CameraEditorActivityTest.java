/*
 * Drives CameraEditorActivity end to end with two shadow cameras, granted permissions and a
 * simulated microphone, all set up before each test. open() builds the activity, waits for the
 * filter list's adapter and then another 1.6 s for the controls. The tests check the preview size,
 * switching and releasing cameras, a recording that cannot start, and the adjustment sliders. They
 * also cover a full recording that opens the share screen, in portrait and in landscape, and how
 * device orientation snaps to quarter turns. The helpers idleUntil, adjustEach and
 * assertTabLabelsShow come from PhotoEditorActivityTest.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.adjustEach;
import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.assertTabLabelsShow;
import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import app.editor.CameraOrientationListener;
import app.gl.filter.VignetteFilter;
import app.recorder.VideoTrack;
import gpu.ShadowCountingMediaMuxer;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;

@RunWith(RobolectricTestRunner.class)
public class CameraEditorActivityTest
{
    /** The device's cameras: a back one and a front one, both offering 1280x720. */
    @Before
    public void cameras()
    {
        // Id 0 is back-facing with its sensor at 90 degrees, and id 1 is front-facing at 270; both
        // offer the sizes as a comma-separated list.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            sizes(id, "1280x720,640x480");
        }
        // Granting both permissions lets the activity's permission checks pass for the camera and
        // the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The microphone: 16-bit mono samples at 44.1 kHz, as fast as they are heard.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking)
            {
                // The call sleeps as long as the requested bytes take at 44100 two-byte samples a
                // second: 4096 bytes is 4096e9 / 88200 ns, about 46 ms. size times a long gives a
                // long, so the product cannot overflow an int.
                LockSupport.parkNanos(size * 1_000_000_000L / (44100 * 2));
                // Reports every requested byte as read and leaves the buffer's contents as they
                // are.
                return size;
            }
        });
    }

    private static void sizes(int id, String sizes)
    {
        // The tests rely on these values being what the activity sees when it opens the same id,
        // as the 1280 x 720 check shows.
        Camera camera = Camera.open(id);
        camera.getParameters().set("preview-size-values", sizes);
        camera.getParameters().set("picture-size-values", sizes);
        camera.release();
    }

    private static CameraEditorActivity open() throws Exception
    {
        return shown(Robolectric.buildActivity(CameraEditorActivity.class).setup().get());
    }

    private static CameraEditorActivity shown(CameraEditorActivity activity) throws Exception
    {
        // The adapter appears once the filters are loaded; a further 1.6 s lets the panel and the
        // record button become visible.
        idleUntil(() -> activity.filtersRecycler.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    @Test
    public void theCameraOpensAt1280x720AndTheControlsShowAfterTheFilterList() throws Exception
    {
        CameraEditorActivity activity = open();
        // Of the two sizes offered, 1280 x 720 is the one chosen.
        assertEquals(1280, activity.camera.getParameters().getPreviewSize().width);
        assertEquals(720, activity.camera.getParameters().getPreviewSize().height);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.panel.getVisibility());
        assertEquals(View.VISIBLE, activity.recordButton.getVisibility());
        assertEquals(activity.filterItems.size(), activity.filtersRecycler.getAdapter().getItemCount());
        assertTrue(activity.renderer.filters.contains(activity.recorder));
        // The preview can start after setup returns, so the test waits for it.
        idleUntil(() -> shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void switchingOpensTheNextCameraAndReleasesTheLast() throws Exception
    {
        CameraEditorActivity activity = open();
        Camera first = activity.camera;
        activity.switchCameraButton.performClick();
        // Each click opens the next id and releases the camera in use; from id 1 it wraps back to
        // 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, activity.camera);
        activity.switchCameraButton.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The released pipeline dropped its end points: one screen end point and one recorder stay.
        assertEquals(2, activity.renderer.filters.size());
        assertTrue(activity.renderer.filters.contains(activity.recorder));

        Camera second = activity.camera;
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(CameraEditorActivity.class).get();
        // onPause is called by hand on the finishing activity, and it must release the camera
        // opened last.
        activity.onPause();
        assertTrue(shadowOf(second).isReleased());
    }

    @Test
    public void aFrontCameraWithoutHdAndASensorAt0OpensAtItsOwnSizeUnturned() throws Exception
    {
        // Replaces id 1 from the setup with a front camera whose sensor orientation is left at 0
        // and that offers only 640 x 480.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = 1;
        ShadowCamera.addCameraInfo(1, front);
        sizes(1, "640x480");
        CameraEditorActivity activity = open();
        activity.switchCameraButton.performClick();
        assertEquals(0, shadowOf(activity.camera).getDisplayOrientation());
        // With no 1280 x 720 offered, the preview takes the camera's own size, and the display
        // orientation stays at 0.
        assertEquals("640x480", activity.previewWidth + "x" + activity.previewHeight);
    }

    @Test
    public void aRecordingThatCannotStartLeavesTheCameraStoppedAndSaysSo() throws Exception
    {
        CameraEditorActivity activity = open();
        // The "gone" directory does not exist, so the output file cannot be created and recording
        // fails to start.
        activity.outputPath = new File(activity.getCacheDir(), "gone/video.mp4").getPath();
        activity.recordButton.performClick();
        // The failure leaves the timer off and the panel shown, raises a toast, and opens no share
        // screen even a second later.
        assertFalse(activity.timerActive);
        assertEquals(View.VISIBLE, activity.panel.getVisibility());
        assertEquals(activity.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachAdjustmentWritesItsOwnFieldAndLabel() throws Exception
    {
        CameraEditorActivity activity = open();
        // Opening the adjust tab adds currentAdjustment as a renderer stage; going back to the
        // filters tab removes it again.
        activity.adjustSelector.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTabLabelsShow(activity.filtersSelector, activity.adjustSelector);
        VignetteFilter adjustment = activity.currentAdjustment;
        assertTrue(activity.renderer.stages.contains(adjustment));
        adjustEach(new SquareRainbowLayout[]{activity.brightnessButton, activity.saturationButton, activity.contrastButton, activity.balanceButton,
                activity.vignetteButton, activity.grainButton, activity.vibranceButton, activity.sharpnessButton},
                activity.adjustStrengthSlider, adjustment, activity.adjustStrengthValue, activity.strengthValue);
        activity.filtersSelector.performClick();
        assertFalse(activity.renderer.stages.contains(adjustment));
    }

    @Test
    public void recordingTimesItselfAndItsSaveOpensTheShareScreen() throws Exception
    {
        ActivityController<CameraEditorActivity> controller = Robolectric.buildActivity(CameraEditorActivity.class).setup();
        CameraEditorActivity activity = shown(controller.get());
        // In portrait the view is 720 / 1280, about 0.56, wide for its height, within 0.01.
        assertEquals(720 / 1280f, activity.renderView.getWidth() / (float) activity.renderView.getHeight(), 0.01f);
        activity.recordButton.performClick();
        // While recording, the panel and the camera switch are hidden and the encoder runs at 720
        // x 1280.
        assertEquals(View.GONE, activity.panel.getVisibility());
        assertEquals(View.GONE, activity.switchCameraButton.getVisibility());
        assertTrue(activity.recorder.recording.videoEncoder.isRecording());
        assertVideoSize(720, 1280, activity);
        // 31 steps of 100 ms of looper time plus 100 ms of real sleep give about 3.1 s, so the
        // timer reads 00:03.
        for (int i = 0; i < 31; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("00:03", activity.timer.textView.getText().toString());

        activity.recordButton.performClick();
        // Stopping resets the timer and shows the loading dialog until the save is done.
        assertEquals("00:00", activity.timer.textView.getText().toString());
        assertEquals(View.VISIBLE, activity.panel.getVisibility());
        assertTrue(activity.loadingDialog.isShowing());
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity hands each intent back only once.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent share = started[0];
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(activity.outputPath, share.getStringExtra("outputPath"));
        assertEquals(activity.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        // The file holds the preview's frames and the microphone's samples; every recording thread has ended.
        assertTrue(ShadowCountingMediaMuxer.samples.get("video/avc") > 30);
        assertTrue(ShadowCountingMediaMuxer.samples.get("audio/mp4a-latm") > 0);
        assertTrue(new File(activity.outputPath).length() > 0);
        // matches needs the whole name, so it catches threads named exactly VideoTrack or any name
        // starting with AudioTrack.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().matches("VideoTrack|AudioTrack.*"));
        }

        // Turned to landscape, the rebuilt activity's view and recording take the unrotated picture's shape.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange returns the activity now in use, and shown() waits for its controls
        // again.
        CameraEditorActivity turned = shown(controller.configurationChange().visible().get());
        idleUntil(() -> shadowOf(turned.camera).isPreviewing());
        // In landscape the view is 1280 / 720, about 1.78, and the encoder runs at 1280 x 720.
        assertEquals(1280 / 720f, turned.renderView.getWidth() / (float) turned.renderView.getHeight(), 0.01f);
        turned.recordButton.performClick();
        assertVideoSize(1280, 720, turned);
        // Records for 1.5 s of real time before stopping, so the save finds samples to write.
        Thread.sleep(1500);
        turned.recordButton.performClick();
        idleUntil(() -> (started[0] = shadowOf(turned).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), started[0].getComponent().getClassName());
    }

    private static void assertVideoSize(int width, int height, CameraEditorActivity activity)
    {
        VideoTrack track = (VideoTrack) activity.recorder.recording.videoEncoder;
        // Comparing one string shows both sizes in a failure message.
        assertEquals(width + "x" + height, track.width + "x" + track.height);
    }

    @Test
    public void orientationSnapsToQuarterTurnsOnlyPast50Degrees()
    {
        CameraEditorActivity activity = Robolectric.buildActivity(CameraEditorActivity.class).get();
        CameraOrientationListener listener = new CameraOrientationListener(activity, activity);
        // -1 leaves the orientation unset, so the first reading of 320 sets it to 0.
        activity.orientation = -1;
        listener.onOrientationChanged(320);
        assertEquals(0, activity.orientation);
        // 40 degrees from the current 0 keeps it at 0, while a reading of 50 moves it to 90.
        listener.onOrientationChanged(40);
        assertEquals(0, activity.orientation);
        listener.onOrientationChanged(50);
        assertEquals(90, activity.orientation);
    }
}
