package app.utils;

import android.widget.Toast;

import com.bumptech.glide.c_2;

/** Shows toasts over the app. */
public final class ToastHelper
{
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper()
    {
    }

    public static void show(int textRes)
    {
        show(c_2.G().getString(textRes), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration)
    {
        Toast.makeText(c_2.G(), text, duration).show();
    }
}
