/*
 * Holds a TextView, a Handler made at construction, a tick listener and a last-update time
 * starting at zero.
 */
package app.ui;

import android.os.Handler;
import android.widget.TextView;

public final class TextTicker {

    public TimerTick listener;

    public final TextView textView;
    public final Handler handler = new Handler();
    public long lastUpdate = 0L;

    public TextTicker(TextView textView) {
        this.textView = textView;
    }
}
