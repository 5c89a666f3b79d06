package app.utils;

import android.widget.Toast;

/** Shows toasts over the app. */
public final class ToastHelper
{
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper()
    {
    }

    public static void show(int textRes)
    {
        show(AppContext.getApplication().getString(textRes), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration)
    {
        Toast.makeText(AppContext.getApplication(), text, duration).show();
    }
}
