// Stand-in for the image-picker library's host (the library is not served): see stubs/README.md.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

/** What starts the pick intent and receives its result: here, an activity. */
public final class d_2
{
    public final Activity activity;

    public d_2(Activity activity)
    {
        this.activity = activity;
    }

    /** Starts the pick intent for a result. */
    public void t(Intent intent, int requestCode)
    {
        activity.startActivityForResult(intent, requestCode);
    }
}
