package app.ui;

import android.app.Activity;
import android.view.View;

/** Mode 5: a back button closes its screen. */
public final class BackClickListener implements View.OnClickListener
{
    public final int mode;
    public final Activity activity;

    public BackClickListener(int mode, Activity activity)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
