/*
 * Starts image or video picking for an activity and passes a chosen file to an editor.
 * attachActivity must run before the other methods, as it sets the activity and builds the
 * ImagePicker they use. For type 1, launchPicker opens the gallery or the picker's fallback; any
 * other type starts a video content request under requestCode. saveFile opens the editor with the
 * file, outputUri and requestCode, then may show a dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Objects;

import app.dialog.DialogHelper;
import app.editor.HomeActionListener;
import app.utils.AppContext;
import app.utils.FileUtils;
import imagepicker.ImagePicker;
import imagepicker.ImagePickerBuilder;
import imagepicker.PickerHost;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.HomePageActivity;
import app.picker.PickerController;

public final class MediaPickerHelper {

    public PickerController galleryHelper;
    public DialogHelper interstitialAd;
    public int requestCode;

    public Activity activity;

    public HomeActionListener fileSaver;

    public Uri outputUri;
    public ImagePicker pickerLauncher;
    /**
     * Last type passed to launchPicker; 1 means image, anything else video.
     */
    public int mediaType;

    public void saveFile(String path) {
        File source = FileUtils.getFile(path);
        fileSaver.openEditor(source, outputUri, path, requestCode);

        // The dialog is shown only after the editor has been asked to open, and only when it
        // exists and is ready.
        if (interstitialAd != null && interstitialAd.isReady()) interstitialAd.show();
    }

    public void launchPicker(int type) {
        mediaType = type;
        if (type == 1) {
            if (isGalleryAppImagePresent()) {
                try {
                    Objects.requireNonNull(activity, "activity");
                    // Any exception from here on, a null activity included, falls back to the
                    // picker's own route.
                    pickerLauncher.prepare();
                    PickerHost host = ImagePicker.findHost(activity);
                    // With no host found, nothing is started and no fallback runs.
                    if (host != null) {
                        Intent intent =
                                new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickerLauncher.allowMultiple);
                        // Starts the gallery for a result with the picker's own request code.
                        host.startForResult(intent, 34962);
                    }
                } catch (Exception ignored) {
                    pickerLauncher.openFallback(activity);
                }
            } else {
                // No installed app handles the image pick intent, so the fallback is used
                // directly.
                pickerLauncher.openFallback(activity);
            }

        } else {
            String state = Environment.getExternalStorageState();
            Intent intent;
            // Uses the external video collection when storage is mounted, otherwise the internal
            // one.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent =
                        new Intent(
                                Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            }
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("return-data", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    private boolean isGalleryAppImagePresent() {
        // True when some activity resolves the image pick intent; it reads the picker's context,
        // so pickerLauncher must already be set.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .resolveActivity(pickerLauncher.context.getPackageManager())
                != null;
    }

    public void attachActivity(HomePageActivity activity) {
        this.activity = activity;
        this.galleryHelper =
                new PickerController(activity.getApplicationContext(), this, activity);
        this.interstitialAd = new DialogHelper(activity.getApplicationContext(), activity, 0);

        ImagePickerBuilder builder = new ImagePickerBuilder(activity);
        Objects.requireNonNull(AppContext.getString(R.string.pick_image_chooser_title), "chooserTitle");
        builder.useChooser = true;
        String string = AppContext.getString(R.string.app_name);
        Objects.requireNonNull(string, "folderName");
        // Builds the picker from the builder's activity, with the app name as folder name, the
        // chooser turned on and the builder's multiple-selection flag.
        this.pickerLauncher =
                new ImagePicker(
                        builder.activity,
                        string,
                        false, builder.useChooser, builder.allowMultiple);

    }
}
