/*
 * Stores device rotation on the camera editor, rounded to the nearest quarter turn, and ignores
 * readings the sensor marks unknown.
 */
package app.editor;

import android.content.Context;
import android.view.OrientationEventListener;

import maa.colorgram.photo_video_editor.ui.activities.CameraEditorActivity;

public final class CameraOrientationListener extends OrientationEventListener {

	public final CameraEditorActivity activity;

	public CameraOrientationListener(CameraEditorActivity activity, Context context) {
		super(context);
        this.activity = activity;
	}

	@Override
	public final void onOrientationChanged(int orientation) {

		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		int newOrientation;
		int orient = activity.orientation;
        // Re-snaps only when nothing is stored (-1) or the reading is 50 or more degrees away,
        // wrapping at 360: from 0, a reading of 350 keeps 0, while 130 snaps to 175/90*90 = 90.
        newOrientation = orient == -1 || Math.min(Math.abs(orientation - orient), 360 - Math.abs(orientation - orient)) >= 50 ? (orientation + 45) / 90 * 90 % 360 : orient;
		activity.orientation = newOrientation;
	}
}
