/*
 * Covers the export side of the video editor. VideoTranscoder must reject a source that has no
 * video track. Progress reported through CallbackAdapter into VideoEditorCallbacks must show in
 * the activity's saving dialog. MuxerWrapper must hold samples until every expected track format
 * is known. ChannelMixMode must remix channels as expected. Sources are one-byte files whose
 * tracks come from ShadowMediaExtractor registrations.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import app.audio.ChannelMixMode;
import app.audio.MuxerWrapper;
import app.editor.VideoEditorCallbacks;
import app.pipeline.CallbackAdapter;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTranscoderTest
{
    private static File file(String name) throws IOException
    {
        // Gives each test a real path in the app's cache; what the extractor reports for that path
        // comes from ShadowMediaExtractor.addTrack.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    @Test
    public void aSourceWithoutAVideoTrackFailsTheExport() throws Exception
    {
        File source = file("voice.m4a");
        // Only an audio track is registered for this path, so the export must throw IOException.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[8]);
        File out = new File(source.getParent(), "out.mp4");
        assertThrows(IOException.class, () -> new VideoTranscoder(source.getPath()).transcode(out.getPath()));
    }

    @Test
    public void eachFrameShowsItsShareOfTheDurationInTheSavingDialog() throws Exception
    {
        // The activity is built with empty path extras, so only its dialog and duration are used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("videoPath", "").putExtra("videoUri", "");
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        activity.loadingDialog.show(R.string.saving, R.string.loading_3dots);
        VideoTranscoder transcoder = new VideoTranscoder(file("clip.mp4").getPath());
        transcoder.setup();
        transcoder.frameHandler = new VideoEditorCallbacks(activity, 10);
        TextView label = (TextView) activity.loadingDialog.label;

        // The duration is in milliseconds and frame times are in nanoseconds: 5,000,000,000 ns is
        // 5000 ms, half of 10000, so the label shows 50%.
        activity.duration = 10000;
        new CallbackAdapter(13, transcoder).onFrameTime(5_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", label.getText().toString());
        // 20 s is 200% of the duration; the label keeps 50%, so times past the end are not shown.
        new CallbackAdapter(13, transcoder).onFrameTime(20_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", label.getText().toString());
        // With a duration of 0 no share can be worked out, and the label again stays at 50%.
        activity.duration = 0;
        new CallbackAdapter(13, transcoder).onFrameTime(1_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", label.getText().toString());
    }

    @Test
    public void theMuxerStartsOnceEveryTrackFormatIsKnownAndThenWritesTheWaitingSamples() throws Exception
    {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "muxed.mp4");
        MuxerWrapper both = new MuxerWrapper(new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
        // In mode 0 the muxer waits for both video and audio formats; in mode 1, below, a video
        // format alone starts it.
        both.trackMode = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A 4-byte sample at offset 0, time 0, with no flags.
        info.set(0, 4, 0, 0);
        // This sample is written before any track format is known, so the muxer has to hold it.
        both.writeSampleData(MuxerWrapper.VIDEO, ByteBuffer.wrap(new byte[]{1, 2, 3, 4}), info);
        both.addTrack(MuxerWrapper.VIDEO, MediaFormat.createVideoFormat("video/avc", 16, 16));
        assertFalse(both.isStarted());
        both.addTrack(MuxerWrapper.AUDIO, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        assertTrue(both.isStarted());
        // A 4-byte file once the muxer has started shows that the held sample was written then.
        assertEquals(4, out.length());

        MuxerWrapper videoOnly = new MuxerWrapper(new MediaMuxer(new File(out.getParent(), "video.mp4").getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
        videoOnly.trackMode = 1;
        videoOnly.addTrack(MuxerWrapper.VIDEO, MediaFormat.createVideoFormat("video/avc", 16, 16));
        assertTrue(videoOnly.isStarted());
    }

    @Test
    public void channelsAreMixedDownUpOrPassedThrough()
    {
        short[] stereo = {10, 20, 30, 50};
        // Downmix averages each stereo pair: (10 + 20) / 2 = 15 and (30 + 50) / 2 = 40; upmix
        // repeats each sample; passthrough copies the samples unchanged.
        assertArrayEquals(new short[]{15, 40}, remix(ChannelMixMode.DOWNMIX, stereo, 2));
        assertArrayEquals(new short[]{10, 10, 20, 20, 30, 30, 50, 50}, remix(ChannelMixMode.UPMIX, stereo, 8));
        assertArrayEquals(stereo, remix(ChannelMixMode.PASSTHROUGH, stereo, 4));
    }

    private static short[] remix(ChannelMixMode mode, short[] in, int outLength)
    {
        // The output is sized to the expected length (2, 8 or 4), and array() returns the whole
        // backing array, so any slot left unwritten would show up as 0.
        ShortBuffer out = ShortBuffer.allocate(outLength);
        mode.remix(ShortBuffer.wrap(in), out);
        return out.array();
    }
}
