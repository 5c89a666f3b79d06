package com.bumptech.glide;

import android.app.Application;

/** The app's own static helpers (R8 merged them into this package; no Glide class). */
public final class c_2
{
    private static Application application;

    private c_2()
    {
    }

    /** Start-up: records the Application and keeps the list of live activities ({@link d_2#F()}). */
    public static void a0(Application app)
    {
        application = app;
        app.registerActivityLifecycleCallbacks(d_2.ACTIVITY_LIST);
    }

    /** The Application recorded at start-up. */
    public static Application G()
    {
        return application;
    }
}
