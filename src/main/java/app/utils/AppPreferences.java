package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.c_2;

/** The app's settings ("isVibrateOn", "isRated"), shared by every screen. */
public final class AppPreferences
{
    private static AppPreferences instance;
    public final SharedPreferences preferences;

    private AppPreferences(Context context)
    {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance()
    {
        if (instance == null) {
            instance = new AppPreferences(c_2.G());
        }
        return instance;
    }
}
