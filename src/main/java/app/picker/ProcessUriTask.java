package app.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/** Copies picked content to a file off the main thread, while the picker's loading dialog shows. */
public final class ProcessUriTask
{
    public final Uri uri;
    public final Context context;
    public final PickerController controller;
    public final Activity activity;

    public ProcessUriTask(Uri uri, Context context, PickerController controller, Activity activity)
    {
        this.uri = uri;
        this.context = context;
        this.controller = controller;
        this.activity = activity;
    }

    public void execute(Uri... unused)
    {
        throw new UnsupportedOperationException("issue 4");
    }
}
