package com.bumptech.glide;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's own static helpers (R8 merged them into this package; no Glide class). */
public final class c_2
{
    private static Application application;
    private static final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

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

    /** A colour of the app's resources. */
    public static int H(int colorRes)
    {
        return ContextCompat.getColor(application, colorRes);
    }

    /** A string of the app's resources. */
    public static String T(int stringRes)
    {
        return application.getString(stringRes);
    }

    /** The executor of background work. */
    public static Executor f()
    {
        return background;
    }

    /** The executor of the main thread. */
    public static Executor h0()
    {
        return ContextCompat.getMainExecutor(application);
    }

    /** True when the app holds every one of these permissions. */
    public static boolean e0(String... permissions)
    {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The value kept within min..max. */
    public static int s(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Sets the typeface of the view this holder stands for. The class has no instances (its constructor is private),
     * so a caller holding one finds none.
     */
    public void p0(Typeface typeface)
    {
    }
}
