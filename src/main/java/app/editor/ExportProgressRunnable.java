/*
 * Sets the loading dialog's label to the progress as a percentage, so 42 becomes "42%", with no
 * clamping.
 */
package app.editor;

import android.widget.TextView;

import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/** Kind 1: the export's progress, NN%. */
public final class ExportProgressRunnable implements Runnable
{
    public final VideoEditorActivity activity;
    public final long progress;
    public final int kind;

    public ExportProgressRunnable(VideoEditorActivity activity, long progress, int kind)
    {
        this.activity = activity;
        this.progress = progress;
        this.kind = kind;
    }

    /**
     * loadingDialog.label exists only after DialogHelper.show(int, int) has built the dialog, so
     * this must run after that.
     */
    @Override
    public void run()
    {
        ((TextView) activity.loadingDialog.label).setText(progress + "%");
    }
}
