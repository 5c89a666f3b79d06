package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings ("isVibrateOn", "isRated"), shared by every screen. */
public final class AppPreferences
{
    public final SharedPreferences preferences;

    private AppPreferences(Context context)
    {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The settings of the running app (the platform keeps one SharedPreferences per name). */
    public static AppPreferences getInstance()
    {
        return new AppPreferences(AppContext.getApplication());
    }
}
