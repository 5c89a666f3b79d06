/*
 * Robolectric tests of the home screen: the staggered reveal of its cards, where each card's tap
 * leads, and the toast on a denied permission. The helpers build the activity with or without
 * media permissions, tap a button and flush the main looper, and hand a temporary file back as the
 * pick result. A final helper polls for the editor the result handler starts. Video copying
 * happens off the main thread, so the tests poll repeatedly rather than idling once.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest
{
    /**
     * Permissions are granted before the activity is built, so the check behind each tap already
     * finds them held. setup() runs the activity through create, start and resume.
     */
    private static HomePageActivity open(boolean granted)
    {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(AppUtils.mediaPermissions());
        }
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /** A user's tap: the button's delayed click, and whatever the permission check posts. */
    private static ShadowActivity.IntentForResult tap(HomePageActivity activity, SquareRainbowLayout button)
    {
        button.performClick();
        // 500 ms of virtual time lets the button's delayed click run, along with anything the
        // permission check posts to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The plain started-activity record is consumed here, so later getNextStartedActivity
        // calls only see intents started after the tap.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The picked content, as a file manager delivers it for the pick request. */
    private static Uri pick(HomePageActivity activity, ShadowActivity.IntentForResult request, byte[] content) throws IOException
    {
        // The file goes to the default temp folder, and Uri.fromFile gives a file: Uri. The
        // activity's copy must therefore reproduce exactly these bytes.
        File picked = File.createTempFile("picked", null);
        Files.write(picked.toPath(), content);
        Uri uri = Uri.fromFile(picked);
        // The result is delivered for the request's own intent, so it reaches onActivityResult
        // with the request code the activity used.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    /**
     * Polls at most 500 rounds of idle plus a 10 ms sleep, roughly 5 s of real time, because the
     * copy may finish on another thread. On timeout it returns null, and callers then fail with a
     * NullPointerException rather than an assertion.
     */
    private static Intent started(HomePageActivity activity) throws InterruptedException
    {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void theHeaderShowsFirstThenTheCardsAndTheSettingsButton()
    {
        HomePageActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.headerView.getVisibility());
        for (View view : new View[]{activity.photoEditorCard, activity.videoEditorCard, activity.cameraCard, activity.cameraLabel, activity.settingsButton}) {
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
        // Three virtual seconds cover every delayed reveal. The cards, the camera label and the
        // settings button all start INVISIBLE and must all be VISIBLE afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (View view : new View[]{activity.photoEditorCard, activity.videoEditorCard, activity.cameraCard, activity.cameraLabel, activity.settingsButton}) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void theSettingsButtonOpensSettings()
    {
        HomePageActivity activity = open(false);
        assertEquals(SettingsActivity.class.getName(), tap(activity, activity.settingsButton).intent.getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoOpensThePhotoEditorOnACopy() throws Exception
    {
        // Clears the FileProvider cache shared by the whole process, as ShareActivityTest does
        // before each of its tests, so this test's folders are resolved fresh.
        new ShareActivityTest().forgetFileProviderFolders();
        HomePageActivity activity = open(true);
        ShadowActivity.IntentForResult request = tap(activity, activity.photoEditorCard);
        // The request code is checked as a literal, so any change to the code the activity uses
        // shows up here.
        assertEquals(34962, request.requestCode);
        // A solid 4x3 JPEG. The editor's file must equal these bytes exactly, which means the
        // photo is copied byte for byte rather than re-encoded.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        pick(activity, request, jpeg.toByteArray());

        Intent editor = started(activity);
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(editor.getStringExtra("imagePath")).toPath()));
    }

    @Test
    public void aPickedVideoIsCopiedOffTheMainThreadAndOpensTheVideoEditor() throws Exception
    {
        HomePageActivity activity = open(true);
        ShadowActivity.IntentForResult request = tap(activity, activity.videoEditorCard);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("video/*", request.intent.getType());
        // Twelve bytes shaped like the start of an MP4 ftyp box; the copy must preserve them
        // unchanged.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Uri uri = pick(activity, request, video);

        Intent editor = started(activity);
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives both the original Uri string and the path of the copied file.
        assertEquals(uri.toString(), editor.getStringExtra("videoUri"));
        assertArrayEquals(video, Files.readAllBytes(new File(editor.getStringExtra("videoPath")).toPath()));
        // No interstitial ad may still be showing once the editor has opened.
        assertFalse(activity.mediaPicker.interstitialAd.isShowing());
    }

    @Test
    public void theCameraCardOpensTheCameraEditor()
    {
        HomePageActivity activity = open(true);
        assertEquals(CameraEditorActivity.class.getName(), tap(activity, activity.cameraCard).intent.getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionToastsAndOpensNothing()
    {
        HomePageActivity activity = open(false);
        ShadowActivity.IntentForResult dexter = tap(activity, activity.photoEditorCard);
        // Dexter's permission activity is built from the intent the tap started, so its permission
        // flow runs inside the test.
        ActivityController<DexterActivity> asking = Robolectric.buildActivity(DexterActivity.class, dexter.intent);
        // Marking CAMERA as needing a rationale makes Dexter's first pass end without a grant, and
        // the home screen toasts on that path.
        shadowOf(asking.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        asking.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // The toast is cleared, and so is whatever the first pass started, so the checks after the
        // explicit denial only see what that denial produced.
        ShadowToast.reset();
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(asking.get()).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered PERMISSION_DENIED. This must toast again and
        // start no activity.
        asking.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
