// Stand-in for the image-picker library's host (the library is not served): see stubs/README.md.
package imagepicker;

import android.app.Activity;
import android.content.Intent;

/** What starts the pick intent and receives its result: here, an activity. */
public final class PickerHost
{
    public final Activity activity;

    public PickerHost(Activity activity)
    {
        this.activity = activity;
    }

    /** Starts the pick intent for a result. */
    public void startForResult(Intent intent, int requestCode)
    {
        activity.startActivityForResult(intent, requestCode);
    }
}
