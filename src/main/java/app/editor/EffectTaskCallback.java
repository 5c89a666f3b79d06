/*
 * Receives the outcome of two asynchronous editor tasks and updates VideoEditorActivity. After
 * effect preparation it installs the thumbnail and filter adapters and schedules a view update;
 * after a save it shows completion, processes the saved file and schedules a follow-up. Errors are
 * logged, and a save error also closes the loading dialog and shows a toast. Both result paths
 * post delayed work through a new Handler, so they must run on a thread with a Looper.
 */
package app.editor;

import android.os.Handler;
import android.widget.TextView;

import app.adapters.EffectThumbnailAdapter;
import app.adapters.FilterAdapter;
import app.async.TaskObserver;
import app.share.content.ShareActionHandler;
import app.ui.FollowUpRunnable;
import app.ui.ViewUpdateRunnable;
import app.utils.AppLog;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/**
 * taskType 0 handles the prepare-effects task, and any other value handles the save-video task. onError
 * receives the failure, and onResult receives the result.
 */
public final class EffectTaskCallback extends TaskObserver {
	public final VideoEditorActivity activity;
	public final int taskType;

	public EffectTaskCallback(VideoEditorActivity activity, int taskType) {
		super(null);
		this.taskType = taskType;
		this.activity = activity;
	}

	@Override
	public void onError(Throwable exception) {
		switch(taskType) {
			case 0: {
				AppLog.log("COLORGRAM_TAG", "prepareEffects throw error : " + exception.getMessage());
				return;
			}
			default: {
				// A save failure dismisses loadingDialog before the toast.
				activity.loadingDialog.dismiss();
				ToastHelper.show(R.string.toast_something_went_wrong);
				AppLog.log("COLORGRAM_TAG", "saveVideo throw error : " + exception.getMessage());
			}
		}
	}

	@Override
	public void onResult(Object result) {
		switch(taskType) {
			case 0: {
				activity.playbackPending = true;

				// The thumbnail adapter is sized to the activity's output dimensions and reports
				// back to this callback through ShareActionHandler.
				EffectThumbnailAdapter thumbnailAdapter = new EffectThumbnailAdapter(new Size(activity.outputWidth, activity.outputHeight), activity.getApplicationContext(), new ShareActionHandler(11, this));
				activity.filtersRecycler.setAdapter(thumbnailAdapter);
				activity.filterAdapter  = new FilterAdapter(activity.getApplicationContext(), new VideoEditorCallbacks(activity, 11));
				activity.categoriesRecycler.setAdapter(activity.filterAdapter);
				activity.filtersRecycler.setOffscreenItems(activity.filterItems.size());

				new Handler().postDelayed(new ViewUpdateRunnable(16, activity), 1500L);

				return;
			}
			default: {
				// The save task's result must be the output file path; a result of any other type
				// fails this cast.
				String outputPath = (String) result;
				((TextView) activity.loadingDialog.label).setText("100%");
				FileUtils.handleSavedFile(outputPath);
				// The follow-up runs 1.5 s after the label shows 100%.
				new Handler().postDelayed(new FollowUpRunnable(this, 6, outputPath), 1500L);
			}
		}
	}
}
