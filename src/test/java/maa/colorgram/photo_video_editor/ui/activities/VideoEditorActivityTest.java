/*
 * Tests the video editor on a fake video built from Robolectric's media shadows: metadata, player
 * info and extractor tracks. It covers opening and the fallback for the duration, downscaling a
 * large rotated video, filters and adjustments, an export that counts muxed samples and checks the
 * output length, pause and resume, and bad input files. video() registers the file under both its
 * path and its file: Uri, since the editor reads it both ways. openReady waits for the filter list
 * and the entrance transitions before a test starts.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.adjustEach;
import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.drag;
import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import app.editor.VideoEditorCallbacks;
import gpu.ShadowCountingMediaMuxer;
import callbacks.ActivityCallback;
import app.gl.filter.VignetteFilter;
import app.player.VideoPlayer;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;
import video.VideoInput;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest
{
    /**
     * A video file as a device holds it: its bytes, its metadata, its player's media and its tracks: 4 video frames at
     * 30 fps and, when asked, 4 audio samples over as long.
     */
    static File video(String name, int width, int height, int rotation, boolean audio) throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Eight bytes only make the file exist and be non-empty; the last test shows that an empty
        // file is rejected.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        // Width, height and rotation are keyed by path, while duration is keyed by the Uri. A
        // duration lookup therefore goes through videoUri, as the fallback checks below rely on.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        DataSource uri = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The player reports 4000 ms for this Uri with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(uri, new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // With 64 bytes of data and at most 16 bytes per sample, each track yields 4 samples, the
        // frames of 4000 ms... at 30 fps that is 4 frames. The audio's 133,333 µs is 4/30 s, so
        // its 4 samples span the same time.
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        sound.setLong(MediaFormat.KEY_DURATION, 133_333);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16);
        // Both lookups, by path and by Uri, find the same tracks.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(path), uri}) {
            ShadowMediaExtractor.addTrack(source, video, new byte[64]);
            if (audio) {
                ShadowMediaExtractor.addTrack(source, sound, new byte[64]);
            }
        }
        return file;
    }

    static Intent intent(File file)
    {
        // The editor is given both the path and the Uri string, as the home screen passes them.
        return new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("videoPath", file.getAbsolutePath()).putExtra("videoUri", Uri.fromFile(file).toString());
    }

    static VideoEditorActivity openReady(File file) throws Exception
    {
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent(file)).setup().get();
        idleUntil(() -> activity.filtersRecycler.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    @Test
    public void aVideoOpensInTheEditorAndThePreparedPlayerGivesTheDuration() throws Exception
    {
        File file = video("small.mp4", 1280, 720, 0, false);
        VideoEditorActivity activity = openReady(file);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.panel.getVisibility());
        // 1280x720 with no rotation is small enough to keep as it is.
        assertEquals(1280, activity.outputWidth);
        assertEquals(720, activity.outputHeight);
        assertEquals(activity.filterItems.size(), activity.filtersRecycler.getAdapter().getItemCount());
        // The preview's GL thread prepares the player, which gives the duration and plays.
        VideoInput input = (VideoInput) activity.renderer.input;
        // The player is prepared on the preview's GL thread, so the test polls until it is ready
        // before reading the duration and playing state.
        idleUntil(() -> input.prepared);
        assertEquals(4000, activity.duration);
        assertTrue(input.player.mediaPlayer.isPlaying());

        // A player with no duration of its own: the file's.
        activity.duration = 0;
        // The player for this path now reports a duration of 0, so onPrepared has to fall back to
        // the file's metadata, 4000 ms read through videoUri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(0, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getAbsolutePath());
        player.prepare();
        new VideoEditorCallbacks(activity, 9).onPrepared(new VideoPlayer(player));
        assertEquals(4000, activity.duration);
        // Nor has the file one: the duration stays unknown.
        activity.duration = 0;
        // A videoUri with no registered metadata leaves the duration at 0, meaning unknown.
        activity.videoUri = Uri.fromFile(new File(file.getParent(), "unknown.mp4"));
        new VideoEditorCallbacks(activity, 9).onPrepared(new VideoPlayer(player));
        assertEquals(0, activity.duration);
    }

    @Test
    public void aLargeVideoIsDownscaledFirst() throws Exception
    {
        // 3840x2160 rotated 90 is treated as 2160x3840. Scaled so the long side is 1920, that
        // becomes 1080x1920, set on the output before any idling.
        File file = video("large.mp4", 3840, 2160, 90, true);
        // Answers 4000 ms for every source, including the downscaled copy, whose path is not known
        // in advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent(file)).setup().get();
        assertEquals(1080, activity.outputWidth);
        assertEquals(1920, activity.outputHeight);
        idleUntil(() -> activity.filtersRecycler.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        File copy = new File(activity.videoPath);
        // The copy goes to the app's Movies/VIDEO_CACHE folder with a downscaledVideo_ prefix.
        // Both videoPath and videoUri then point at the copy.
        assertEquals(new File(activity.getExternalFilesDir("Movies"), "VIDEO_CACHE"), copy.getParentFile());
        assertTrue(copy.getName().startsWith("downscaledVideo_"));
        assertEquals(Uri.fromFile(copy), activity.videoUri);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertTrue(copy.length() > 0);

        // A failed downscale says so and closes the editor.
        new ActivityCallback(activity, copy.getPath(), 21).onTranscodeFailed(new IOException("codec"));
        assertEquals(activity.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersStrengthAndEachAdjustmentWriteTheirOwnField() throws Exception
    {
        VideoEditorActivity activity = openReady(video("filters.mp4", 640, 360, 0, false));
        assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());
        activity.filtersRecycler.smoothScrollToPosition(2);
        // mode follows the index of the selected filter, and the chosen filter's render joins the
        // renderer's stages.
        idleUntil(() -> activity.mode == 2);
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
        assertEquals(activity.filterItems.get(2).getFilterRender(), activity.filterRender);
        assertTrue(activity.renderer.stages.contains(activity.filterRender));
        drag(activity.strengthSlider, 0.25f);
        // Strength is shown as a percentage: a drag to 0.25 reads "25".
        assertEquals("25", activity.strengthValue.getText().toString());

        activity.adjustSelector.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VignetteFilter adjustment = activity.filter;
        assertTrue(activity.renderer.stages.contains(adjustment));
        adjustEach(new SquareRainbowLayout[]{activity.brightnessLayout, activity.saturationLayout, activity.contrastLayout, activity.balanceLayout,
                activity.vignetteLayout, activity.grainLayout, activity.vibranceLayout, activity.sharpnessLayout},
                activity.adjustStrengthSlider, adjustment, activity.adjustStrengthValue, activity.strengthValue);
        activity.filtersSelector.performClick();
        assertFalse(activity.renderer.stages.contains(adjustment));
    }

    @Test
    public void anExportWritesTheEncodedTracksAndOpensTheShareScreen() throws Exception
    {
        // Each audio sample decodes to its 16 stored bytes, or to 600, more than the encoder takes at once (512).
        for (int decoded : new int[]{16, 0, 600}) {
            boolean audio = decoded > 0;
            if (decoded == 600) {
                // This decoder fills each output with 600 one-bytes, more than the 512 the encoder
                // takes at once, so the export must pass the audio on in parts.
                ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(512, decoded, (in, out) -> {
                    while (in.hasRemaining() && out.hasRemaining()) {
                        out.put((byte) 1);
                    }
                }));
            }
            // The muxer's counts are static and shared across rounds, so they are cleared before
            // each export.
            ShadowCountingMediaMuxer.samples.clear();
            VideoEditorActivity activity = openReady(video("export" + decoded + ".mp4", 640, 360, 0, audio));
            activity.adjustSelector.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activity.saveButton.performClick();
            // The loading dialog is showing as soon as save is clicked, before the export has
            // finished.
            assertTrue(activity.loadingDialog.isShowing());
            Intent[] share = new Intent[1];
            idleUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
            File saved = new File(share[0].getStringExtra("outputPath"));
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), saved.getName()), saved);
            assertTrue(saved.getName().startsWith("COLORGRAM_"));
            // All 4 video frames reach the muxer.
            assertEquals(Integer.valueOf(4), ShadowCountingMediaMuxer.samples.get("video/avc"));
            assertEquals(audio, ShadowCountingMediaMuxer.samples.containsKey("audio/mp4a-latm"));
            // 4 video samples of 512 bytes plus 4 audio samples of the decoded size: 2112 bytes
            // for 16, 2048 for 0, and 4448 for 600.
            assertEquals(4 * 512 + 4 * decoded, saved.length());
        }
    }

    @Test
    public void backPauseAndResume() throws Exception
    {
        VideoEditorActivity activity = openReady(video("life.mp4", 640, 360, 0, false));
        VideoInput input = (VideoInput) activity.renderer.input;
        // Installs a prepared, playing player in the preview input, so onPause and onResume act on
        // a known player.
        MediaPlayer player = new MediaPlayer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("life"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        player.setDataSource("life");
        player.prepare();
        player.start();
        input.player = new VideoPlayer(player);
        input.prepared = true;
        activity.onPause();
        assertFalse(player.isPlaying());
        activity.onResume();
        assertTrue(player.isPlaying());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingEmptyOrUnreadableVideoSaysFileNotFound() throws Exception
    {
        File empty = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "empty.mp4");
        empty.createNewFile();
        File unreadable = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "unreadable.mp4");
        Files.write(unreadable.toPath(), new byte[]{1, 2, 3});
        // Three bad inputs: a missing file, an empty file, and three bytes with no registered
        // metadata. Each must toast "file not found" and finish during setup.
        for (File file : new File[]{new File(empty.getParent(), "missing.mp4"), empty, unreadable}) {
            // Reset so each round checks only its own toast.
            ShadowToast.reset();
            VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent(file)).setup().get();
            assertEquals(file.getName(), activity.getString(R.string.toast_file_not_found), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
