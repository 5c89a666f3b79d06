/*
 * Observes a background task's outcome for the photo and camera editors and picks its behaviour by
 * the mode passed in. For effect preparation (mode 0 and any mode other than 1), a result installs
 * the filter thumbnail and category adapters into the editor's recycler views. For saving (mode
 * 1), the result is the saved image path, which goes to FileUtils and then to a delayed follow-up.
 * The activity must be the concrete type the mode expects, because each branch casts it.
 */
package app.editor;

import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.EffectThumbnailAdapter;
import app.adapters.FilterAdapter;
import app.async.TaskObserver;
import app.share.content.ShareActionHandler;
import app.ui.FollowUpRunnable;
import app.ui.ViewUpdateRunnable;
import app.utils.AppLog;
import app.utils.FileUtils;
import app.utils.ToastHelper;

import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

public final class EditorInitializer extends TaskObserver {
    public final AppCompatActivity activity;
    public final int mode;

    public EditorInitializer(AppCompatActivity activity, int mode) {
        super(null);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Mode 1 never reaches setUpAdapters. Mode 0 and any other mode do, and setUpAdapters then
        // takes the photo branch for 0 and the camera branch otherwise.
        switch (mode) {
            case 0:
                setUpAdapters();
                break;
            case 1:
                // Mode 1 requires the task's result to be a String path; any other type fails this
                // cast with a ClassCastException.
                String savedImagePath = (String) result;
                FileUtils.handleSavedFile(savedImagePath);
                // Handler() with no argument binds to the calling thread's Looper, so this
                // callback must run on a Looper thread such as the main one. The follow-up runs
                // 1500 ms later with the same path.
                new Handler().postDelayed(new FollowUpRunnable(this, 5, savedImagePath), 1500);
                break;
            default:
                setUpAdapters();
        }
    }

    public void setUpAdapters() {
        switch (mode) {
            case 0:
                PhotoEditorActivity photoEditorActivity = (PhotoEditorActivity) this.activity;
                // previewWidth and previewHeight hold the preview bitmap's width and
                // height, set by ImageLoadTarget before this task starts.
                EffectThumbnailAdapter effectThumbnailAdapter = new EffectThumbnailAdapter(new Size(photoEditorActivity.previewWidth, photoEditorActivity.previewHeight), photoEditorActivity.getApplicationContext(), new ShareActionHandler(9, this));
                photoEditorActivity.filtersRecyclerView.setAdapter(effectThumbnailAdapter);
                // The adapter is stored on the activity before it is attached, so other activity
                // code can reach it through filterAdapter.
                photoEditorActivity.filterAdapter = new FilterAdapter(photoEditorActivity.getApplicationContext(), new AdjustmentController(photoEditorActivity, 9));
                photoEditorActivity.categoriesRecyclerView.setAdapter(photoEditorActivity.filterAdapter);
                // filterItems must already be filled when this runs, because its size is passed as
                // the off-screen item count; for example, 24 filters give 24.
                photoEditorActivity.filtersRecyclerView.setOffscreenItems(photoEditorActivity.filterItems.size());
                // As with the save path, the view update is posted 1500 ms later on this thread's
                // Looper.
                new Handler().postDelayed(new ViewUpdateRunnable(15, photoEditorActivity), 1500);
                break;
            default:
                CameraEditorActivity cameraEditorActivity = (CameraEditorActivity) this.activity;
                EffectThumbnailAdapter cameraThumbnailAdapter = new EffectThumbnailAdapter(new Size(cameraEditorActivity.previewHeight, cameraEditorActivity.previewWidth), cameraEditorActivity.getApplicationContext(), new ShareActionHandler(7, this));
                cameraEditorActivity.filtersRecycler.setAdapter(cameraThumbnailAdapter);
                // The camera branch mirrors the photo branch, except that it also sets
                // debugLogging to false before setting the off-screen count.
                cameraEditorActivity.filterAdapter = new FilterAdapter(cameraEditorActivity.getApplicationContext(), new AdjustmentCallbacks(cameraEditorActivity, 9));
                cameraEditorActivity.categoriesRecycler.setAdapter(cameraEditorActivity.filterAdapter);
                cameraEditorActivity.debugLogging = false;
                cameraEditorActivity.filtersRecycler.setOffscreenItems(cameraEditorActivity.filterItems.size());
                new Handler().postDelayed(new ViewUpdateRunnable(13, cameraEditorActivity), 1500);
                break;
        }
    }

    /**
     * Mode 0 only logs the failure, while mode 1 (after dismissing the saving dialog) and other modes
     * also show its message to the user. If getMessage() returns null, the concatenation prints "null".
     */
    @Override
    public void onError(Throwable error) {
        switch (mode) {
            case 0:
                AppLog.log("COLORGRAM_TAG", "prepareEffects throw error : " + error.getMessage());
                break;
            case 1:
                ((PhotoEditorActivity) activity).loadingDialog.dismiss();
                ToastHelper.show(error.getMessage(), Toast.LENGTH_SHORT);
                AppLog.log("COLORGRAM_TAG", "saveAsImage throw error : " + error.getMessage());
                break;
            default:
                ToastHelper.show(error.getMessage(), Toast.LENGTH_LONG);
                AppLog.log("COLORGRAM_TAG", "prepareEffects throw error : " + error.getMessage());
        }
    }

}
