/*
 * Keeps the media picker's mode flags, starts background processing of a picked Uri, and passes
 * the resulting path to the picker's save call depending on those flags. The flags are public
 * mutable fields shared with ShowLoadingTask, which reads allowMultiple and sets loadingShown.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import app.ui.MediaPickerHelper;

import maa.colorgram.photo_video_editor.ui.activities.HomePageActivity;

/**
 * Holds the media picker's state, starts Uri processing and forwards
 * processed paths to the picker.
 */
public final class PickerController {

    public final MediaPickerHelper picker;
    public final Context context;
    public final Activity activity;

    public final boolean singleMode;
    public boolean pendingCapture = false;
    public boolean allowMultiple = false;
    public boolean allowVideo = false;
    public boolean busy = false;
    public boolean loadingShown = false;

    public PickerController(Context context, MediaPickerHelper picker, HomePageActivity activity) {
        new ArrayList<>();
        this.singleMode = true;
        this.context = context;
        this.picker = picker;
        this.activity = activity;
    }

    /**
     * Clears busy first, whatever the flags. A path is saved only when pendingCapture or
     * allowVideo is set, or allowMultiple for a Uri-derived path; allowMultiple alone with fromUri
     * false saves nothing.
     */
    public void notifyPath(String plainPath, boolean fromUri) {
        busy = false;

        if (fromUri) {
            if (pendingCapture) {
                picker.saveFile(plainPath);
            } else if (allowVideo) {
                picker.saveFile(plainPath);
            } else if (allowMultiple) {
                picker.saveFile(plainPath);
            }
        } else {
            if (pendingCapture) {
                picker.saveFile(plainPath);
            } else if (allowVideo) {
                picker.saveFile(plainPath);
            }
        }
    }

    public void processUri(Uri uri) {
        // The Uri is passed through the task's constructor, so execute gets an empty array.
        new ProcessUriTask(uri, context, this, activity).execute(new Uri[0]);
    }
}
