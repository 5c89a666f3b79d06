package app.utils;

import android.util.Log;

/** The app's log. */
public final class AppLog
{
    private AppLog()
    {
    }

    public static void log(String tag, String message)
    {
        Log.d(tag, message);
    }
}
