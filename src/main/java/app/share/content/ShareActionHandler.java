/*
 * Serves several callback interfaces from one class, casting the target object to whatever each
 * callback expects: a ShareActivity for sharing output, an ExportCallback for bitmap export,
 * editor objects chosen by kind for filter lists, a View for input-method content, and an Animator
 * to restart. Each method assumes target has its matching type, so calling one that does not fit
 * the target throws ClassCastException.
 */
package app.share.content;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.google.android.material.animation.AnimatableView;

import callback.ActionCallback;

import app.dialog.HorizontalRainbowClickListener;

import editor.BitmapReadyListener;

import app.tasks.ExportCallback;

import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.editor.EditorInitializer;
import app.editor.EffectTaskCallback;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;

import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;

public final class ShareActionHandler implements
        ActionCallback, AnimatableView.Listener, BitmapReadyListener, HorizontalRainbowClickListener {
	
	/**
	 * Chooses the filter-list source in getFilterItems; the other methods ignore it.
	 */
	public final int kind;
	/**
	 * Cast by each callback to its own expected type; its type decides which methods may be
	 * called.
	 */
	public final Object target;
	
	public ShareActionHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	/**
	 * Shares the saved video, or the saved image.
	 */
	@Override
	public void onRainbowLayoutClick() {
		final var context = (ShareActivity) target;
		
		if (context.isVideoOutput) {
			final String savedVideoUri = context.outputPath;
			final var intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, AppContext.getString(R.string.app_name));
			// The stream extra carries the uri that AppUtils.providerUri builds from the saved
			// file.
			intent.putExtra(Intent.EXTRA_STREAM, AppUtils.providerUri(FileUtils.getFile(savedVideoUri)));
			intent.setType("video/*");
			// Starting with a new-task flag lets the chooser launch even outside an activity task
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent,
					AppContext.getString(maa.colorgram.photo_video_editor.R.string.share_video)));
		} else {
			final String savedImageUri = context.outputPath;
			// From API 26 the image is first inserted into the MediaStore images collection, and
			// the uri it returns is shared. Below that, the file is shared by its content uri, as a
			// video is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final var intent = new Intent(Intent.ACTION_SEND);
				try {
					// insertImage copies the file at the saved path into the media store, with the
					// app name as title and the share_video string as description, and returns the
					// new entry's uri string, or null.
					String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), savedImageUri, AppContext.getString(R.string.app_name),
							AppContext.getString(maa.colorgram.photo_video_editor.R.string.share_video));
					if (path == null) {
						// The media store took no copy: there is nothing to share.
						ToastHelper.show(R.string.toast_something_went_wrong);
						return;
					}
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
					intent.setType("image/*");
					context.startActivity(Intent.createChooser(intent,
							AppContext.getString(maa.colorgram.photo_video_editor.R.string.share_image)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastHelper.show(R.string.toast_something_went_wrong);
				}
			} else {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.providerUri(FileUtils.getFile(savedImageUri)));
				context.startActivity(Intent.createChooser(shareIntent, "Share photo"));
			}
		}
	}
	
	/**
	 * Saves the bitmap as a PNG under Pictures/COLORGRAM and reports the file path.
	 */
	@Override
	public void onBitmapReady(Bitmap bitmap) {
		final var callback = (ExportCallback) target;
		String fileName = "COLORGRAM_" + System.currentTimeMillis() + ".png";
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/COLORGRAM");
		// The result is not checked here; the later parent-directory check decides whether the
		// file is created.
		FileUtils.createDirectory(directory);
		String absolutePath = new File(directory, fileName).getAbsolutePath();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		File file = FileUtils.getFile(absolutePath);
		boolean created = false;
		boolean written = false;
		// Checks run in order: null or zero-sized bitmap, recycled bitmap, file creation, then
		// compression; each failure only logs and leaves written false.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			Log.e("ImageUtils", "bitmap is empty.");
		} else if (bitmap.isRecycled()) {
			Log.e("ImageUtils", "bitmap is recycled.");
		} else {
			// An existing file must be deleted and the parent directory must exist before
			// createNewFile runs; if any step returns false, created stays false.
			if (file != null && (!file.exists() || file.delete()) && FileUtils.createDirectory(file.getParentFile())) {
				try {
					created = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!created) {
				Log.e("ImageUtils", "create or delete file <" + file + "> failed.");
			} else {
				OutputStream stream = null;
				try {
					stream = new BufferedOutputStream(new FileOutputStream(file));
					// PNG is lossless, so the quality of 100 is ignored; written takes compress's
					// own success result.
					written = bitmap.compress(format, 100, stream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							// A failed close can leave buffered bytes unflushed, so the write
							// counts as failed.
							written = false;
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Only a written file is reported; the empty, recycled, failed-create and failed-write
		// cases are errors.
		if (written) {
			callback.onSuccess(absolutePath);
		} else {
			callback.onError(new IOException(AppContext.getString(R.string.toast_something_went_wrong)));
		}
	}
	
	/**
	 * The filter list of the editor whose carousel this serves: kind 7 the camera's, 9 the photo's, 11 the video's.
	 */
	@Override
	public ArrayList<FilterBean> getFilterItems() {
		switch (kind) {
			case 7:
				// Kinds 7 and 9 take the activity from an EditorInitializer target; every other
				// kind treats target as an EffectTaskCallback.
				return ((CameraEditorActivity) ((EditorInitializer) target).activity).filterItems;
			case 9:
				return ((PhotoEditorActivity) ((EditorInitializer) target).activity).filterItems;
			default:
				return ((EffectTaskCallback) target).activity.filterItems;
		}
	}
	
	/**
	 * Hands input-method content to the target View and reports whether the view consumed all of
	 * it; returning false lets ContentInputConnection fall back to the wrapped connection.
	 */
	public boolean onCommitContent(TaggedContent info, int flags, Bundle opts) {
		final var view = (View) target;
		// With the read-grant flag on API 25 and above, permission is requested first, and the
		// content is refused if that throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
			try {
				((ContentInfo) info.content).requestPermission();
			} catch (Exception e) {
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}
			// The platform object is put into the extras under the androidx key so that receivers
			// can reach the original InputContentInfo.
			Parcelable inputContentInfo = (Parcelable) ((ContentInfo) info.content).getUnwrappedInfo();
			// Pass the content info on in a copy of the extras.
			if (opts == null) {
				opts = new Bundle();
			} else {
				// A copy is made so the caller's Bundle is left unchanged.
				opts = new Bundle(opts);
			}
			opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
		}
		
		final var content = (ContentInfo) info.content;
		// The clip holds a single item with the content uri and uses the content's
		// ClipDescription.
		final var clip = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
		final ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
		builder.setLinkUri(content.getLinkUri());
		builder.setExtras(opts);
		// performReceiveContent returns whatever the view left unconsumed, so null means the view
		// took everything.
		return ViewCompat.performReceiveContent(view, builder.build()) == null;
	}
	
	@Override
	public void onAnimationEnd() {
		((Animator) target).start();
	}
}
