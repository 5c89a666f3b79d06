package compat;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ViewContentCompat
{
    private ViewContentCompat()
    {
    }

    /** Hands the content to the view's receiver; returns what it left unhandled. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat content)
    {
        return ViewCompat.performReceiveContent(view, content);
    }
}
