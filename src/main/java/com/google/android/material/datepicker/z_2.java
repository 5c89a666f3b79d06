package com.google.android.material.datepicker;

import android.app.Activity;
import android.view.View;

/** The app's own code (R8 put it in this package; no Material class). Mode 5: a back button closes its screen. */
public final class z_2 implements View.OnClickListener
{
    public final int mode;
    public final Activity activity;

    public z_2(int mode, Activity activity)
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
