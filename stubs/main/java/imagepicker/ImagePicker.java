// Stand-in for the image-picker library (the library is not served): see stubs/README.md.
package imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.utils.FileUtils;
import pl.aprilapps.easyphotopicker.MediaFile;

/** Picks pictures: starts the pick intent; the picked content is copied to files for the callback. */
public final class ImagePicker
{
    public final Context context;
    public final String folderName;
    public final boolean copyToGallery;
    public final boolean useChooser;
    public final boolean allowMultiple;

    public ImagePicker(Context context, String folderName, boolean copyToGallery, boolean useChooser, boolean allowMultiple)
    {
        this.context = context;
        this.folderName = folderName;
        this.copyToGallery = copyToGallery;
        this.useChooser = useChooser;
        this.allowMultiple = allowMultiple;
    }

    /** The host that starts the pick intent for the activity. */
    public static PickerHost findHost(Activity activity)
    {
        return activity == null ? null : new PickerHost(activity);
    }

    /** Readies a pick. */
    public void prepare()
    {
    }

    /** Picks with any app that opens pictures, when no gallery app takes the pick intent. */
    public void openFallback(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(useChooser ? Intent.createChooser(intent, folderName) : intent, 34962);
    }

    /** Copies the picked content into files under the cache's picker folder and hands them to the callback. */
    public void handleActivityResult(Intent data, PickCallback callback)
    {
        Uri uri = data.getData();
        try {
            File file = FileUtils.copyToFile(context, uri, new File(context.getCacheDir(), folderName));
            callback.onMediaPicked(new MediaFile[]{new MediaFile(uri, file)});
        } catch (IOException error) {
            Log.e("ImagePicker", "Could not copy the picked content", error);
        }
    }
}
