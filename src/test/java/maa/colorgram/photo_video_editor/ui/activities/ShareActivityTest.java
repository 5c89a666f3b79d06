/*
 * Tests the share screen for a saved image and for a saved video. It covers the preview, sharing
 * through a chooser, playing a video through a FileProvider Uri, a rate dialog shown until the
 * user rates, and back returning home. output() always writes the same green PNG; the activity
 * tells image from video by the file name alone, .png or .mp4. A metadata frame is registered for
 * each file so a video preview can fetch its thumbnail. The @Before clears FileProvider's
 * process-wide cache, and HomePageActivityTest calls it directly too.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import app.utils.AppPreferences;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowHorizontalLayout;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest
{
    /** FileProvider keeps each authority's folders for the process; every test here has folders of its own. */
    @Before
    public void forgetFileProviderFolders()
    {
        // Empties the static map in which FileProvider caches its path configuration. Each test
        // gets its own app folders, so without this an earlier test's folders could still be in
        // use.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static File output(String name) throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A frame at time 0 lets the metadata retriever return a picture when the file is
        // previewed as a video.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 0, picture);
        return file;
    }

    private static ShareActivity open(File output) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("outputPath", output.getAbsolutePath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // 1500 ms for the entrance transitions, then polling until loading is done, which may need
        // background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idleUntil(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    private static Intent share(ShareActivity activity)
    {
        activity.shareButton.performClick();
        // The share action also runs after the click's 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void anImageIsPreviewedAndSharedThroughTheMediaStore() throws Exception
    {
        ShareActivity activity = open(output("COLORGRAM_1.png"));
        assertEquals(View.VISIBLE, activity.outputPreview.getVisibility());
        assertEquals(View.GONE, activity.playIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());

        Intent chooser = share(activity);
        assertEquals(activity.getString(R.string.share_image), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The image is sent as a content: Uri, a media store copy, never as a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // A media store that cannot take the copy: nothing to share, and the user is told.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), () -> {
            throw new IllegalStateException("storage full");
        });
        activity.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // When the copy fails, no chooser is started and the user gets the generic error toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoShowsAFramePlaysAndIsSharedByItsContentUri() throws Exception
    {
        ShareActivity activity = open(output("VIDEO_1.mp4"));
        assertEquals(View.VISIBLE, activity.playIcon.getVisibility());

        activity.playIcon.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Playback uses the app's own FileProvider authority, package name plus ".provider", and
        // grants read access so the player can open the Uri.
        assertEquals(activity.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Intent chooser = share(activity);
        assertEquals(activity.getString(R.string.share_video), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The video is shared with the same provider Uri that is used for playing it, not through
        // a media store copy.
        assertEquals(play.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A file outside the shared folders cannot be handed to a player.
        activity.outputPath = "/proc/VIDEO_2.mp4";
        activity.playIcon.performClick();
        assertEquals(activity.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRateDialogRatesOnceAndLaterOnlyCloses() throws Exception
    {
        ShareActivity activity = open(output("COLORGRAM_2.png"));
        // The rate dialog appears only after a further 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.rateDialog.isShowing());
        View sheet = ((android.app.Dialog) activity.rateDialog.dialog).findViewById(R.id.later);
        // "Later" closes the dialog without storing isRated, so the dialog returns on the next
        // visit.
        sheet.performClick();
        assertFalse(activity.rateDialog.isShowing());
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("isRated", false));

        ShareActivity again = open(output("COLORGRAM_3.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        SquareRainbowHorizontalLayout rateNow = ((android.app.Dialog) again.rateDialog.dialog).findViewById(R.id.rateNow);
        rateNow.performClick();
        assertFalse(again.rateDialog.isShowing());
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("isRated", false));
        // "Rate now" stores isRated and opens the market details page for this package.
        assertEquals("market://details?id=" + again.getPackageName(), shadowOf(again).getNextStartedActivity().getDataString());

        ShareActivity rated = open(output("COLORGRAM_4.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Once isRated is true, the dialog is never shown.
        assertFalse(rated.rateDialog.isShowing());
    }

    @Test
    public void backGoesHomeAndClosesEveryScreen() throws Exception
    {
        // A plain activity started earlier must also be finishing after back, so back closes every
        // open activity, not just this one.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity activity = open(output("COLORGRAM_5.png"));
        activity.backButton.performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(editor.isFinishing());
    }
}
