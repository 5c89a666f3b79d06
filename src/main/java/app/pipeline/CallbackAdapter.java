/*
 * Routes several listener and encoder interfaces to the object held in target. Those interfaces
 * are a Glide encoder that copies an InputStream into a file with a pooled buffer, transcoder
 * hooks that supply the output SurfaceTexture and turn frame times into export progress, a
 * media-pick handler that opens the editor, a camera-stop handler and a controller factory. The
 * constructor decides target, and each method casts it to the type it needs.
 */
package app.pipeline;

import android.graphics.SurfaceTexture;
import android.util.Log;

import imagepicker.PickCallback;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import app.audio.OutputSizeConfig;

import app.editor.ExportProgressRunnable;
import app.transcode.VideoTranscoder;

import app.editor.VideoEditorCallbacks;
import app.editor.VideoSaveTask;

import app.transcode.api.FrameListener;
import app.ui.MediaPickerHelper;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.utils.discretescrollview.DiscreteScrollView;

import pl.aprilapps.easyphotopicker.MediaFile;

/**
 * Adapter implementing several callback interfaces. Each callback casts {@link #target}
 * to the type it expects; {@link #kind} selects the behaviour where one callback serves
 * more than one target type.
 */
public final class CallbackAdapter implements
        Encoder<Object>,
        ControllerFactory,
        FrameListener,
        PickCallback {

    /**
     * A target of a type other than the one a method casts to throws ClassCastException when that
     * method is called.
     */
    public CallbackAdapter(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * kind 0, with a new AdapterListener that wraps this adapter as the target.
     */
    public CallbackAdapter() {
        super();
        this.kind = 0;
        this.target = new AdapterListener(this);
    }

    public CallbackAdapter(final int unused) {
        super();
        this.kind = 2;
        // create casts target to CallbackAdapter, and this nested default adapter meets that
        // requirement.
        this.target = new CallbackAdapter();

    }

    public CallbackAdapter(final NavigationView view) {
        this.kind = 6;
        this.target = view;
    }

    public CallbackAdapter(final DiscreteScrollView carousel) {
        this(10, carousel);
    }

    public int kind;
    public Object target;

    @Override
    public SurfaceTexture getSurfaceTexture() {
        final OutputSizeConfig size = ((VideoTranscoder)this.target).outputSize;
        // The size config is refreshed before its surfaceTexture field is read, so the caller gets
        // the value left by this refresh.
        size.refresh();
        return size.surfaceTexture;
    }

    @Override
    public boolean encode(final Object o, final File file, final Options writeOptions) {
        final InputStream inputStream = (InputStream)o;
        OutputStream outputStream = null;
        boolean success = false;
        // A 64 KiB buffer is borrowed from the pool; the finally block returns it even when
        // copying fails.
        final byte[] array = ((ArrayPool)this.target).get(65536, byte[].class);
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                final int read = inputStream.read(array);
                if (read == -1) {
                    break;
                }
                outputStream.write(array, 0, read);
            }
            outputStream.close();
            success = true;
        }
        catch (IOException ex) {
            // Level 3 is Log.DEBUG; a failure is only logged and reported by returning false.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", ex);
            }
        }
        finally {
            // This close also runs after the successful close above; its exception is ignored, so
            // it never changes the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ignored) { }
            }
            ((ArrayPool)this.target).put(array);
        }
        return success;
    }

    @Override
    public void onFrameTime(final long lng) {
        final VideoEditorCallbacks callbacks = ((VideoTranscoder)this.target).frameHandler;
        if (callbacks != null) {
            final VideoEditorActivity activity = callbacks.activity;
            if (activity.duration != 0L) {
                // frame time in milliseconds as a percentage of the duration
                final long progress = (int)((float)(TimeUnit.MILLISECONDS.convert(lng, TimeUnit.NANOSECONDS) + 1L) / activity.duration * 100.0f);
                if (progress <= 100L) {
                    activity.runOnUiThread(new ExportProgressRunnable(activity, progress, 1));
                }
            }
        }
        ((VideoTranscoder)this.target).outputSize.refresh();
    }

    public final int getChildCount() {
        return ((CarouselCounts)this.target).getChildCount();
    }

    public final int getItemCount() {
        return ((CarouselCounts)this.target).getItemCount();
    }

    public void onMediaPicked(final MediaFile[] mediaFiles) {
        // Only the first picked file is used, and an empty array throws
        // ArrayIndexOutOfBoundsException. The editor receives the file, its provider Uri, its
        // absolute path and the picker's request code.
        final MediaPickerHelper picker = (MediaPickerHelper)target;
        picker.fileSaver.openEditor(mediaFiles[0].file, 
                AppUtils.providerUri(mediaFiles[0].file), 
                mediaFiles[0].file.getAbsolutePath(), picker.requestCode);
    }

    /** Kind 8: the camera editor's recording has stopped; the saving dialog shows while it is saved. */
    public void onStop() {
        ((CameraEditorActivity) this.target).loadingDialog.show(R.string.saving, R.string.please_wait3dots);
        // run is called directly, so saving executes on the current thread after the dialog is
        // shown.
        new VideoSaveTask(0, this).run();
    }

    @Override
    public Controller create(final ControllerConfig controllerConfig) {
        // The configuration is ignored, and the new controller wraps the adapter held in target.
        return new ControllerImpl((CallbackAdapter)this.target);
    }

}
