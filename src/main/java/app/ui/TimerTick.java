package app.ui;

import java.util.Locale;

/** Mode 12: the recording timer's tick. */
public final class TimerTick implements Runnable
{
    public final int mode;
    public final TextTicker ticker;

    public TimerTick(int mode, TextTicker ticker)
    {
        this.mode = mode;
        this.ticker = ticker;
    }

    /** Shows the time recorded so far as mm:ss and ticks again a second later. */
    @Override
    public void run()
    {
        long seconds = ticker.lastUpdate / 1000;
        ticker.textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        ticker.lastUpdate += 1000;
        ticker.handler.postDelayed(this, 1000);
    }
}
