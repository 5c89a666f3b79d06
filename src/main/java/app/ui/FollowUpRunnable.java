package app.ui;

import android.content.Intent;
import android.view.View;

import app.editor.EditorInitializer;
import app.editor.EffectTaskCallback;
import maa.colorgram.photo_video_editor.ui.activities.PhotoEditorActivity;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowHorizontalLayout;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;

/**
 * Mode 5: the photo was saved, mode 6: the video was saved (the dialog goes, the share screen opens with the saved
 * file); mode 7 and 8: the delayed click of a horizontal and of a square rainbow button (the label shows again, the
 * button's listener runs).
 */
public final class FollowUpRunnable implements Runnable
{
    public final Object owner;
    public final int mode;
    public final Object argument;

    public FollowUpRunnable(Object owner, int mode, Object argument)
    {
        this.owner = owner;
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public void run()
    {
        switch (mode) {
            case 5: {
                PhotoEditorActivity activity = (PhotoEditorActivity) ((EditorInitializer) owner).activity;
                activity.loadingDialog.dismiss();
                activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("outputPath", (String) argument));
                break;
            }
            case 6: {
                VideoEditorActivity activity = ((EffectTaskCallback) owner).activity;
                activity.loadingDialog.dismiss();
                activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("outputPath", (String) argument));
                break;
            }
            case 7: {
                SquareRainbowHorizontalLayout layout = (SquareRainbowHorizontalLayout) owner;
                layout.imageTextLayout.setVisibility(View.VISIBLE);
                if (layout.clickListener != null) {
                    layout.clickListener.onRainbowLayoutClick();
                }
                break;
            }
            default: {
                SquareRainbowLayout layout = (SquareRainbowLayout) owner;
                layout.imageTextLayout.setVisibility(View.VISIBLE);
                if (layout.clickListener != null) {
                    layout.clickListener.runAction();
                }
            }
        }
    }
}
