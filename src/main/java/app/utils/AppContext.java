package app.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The Application recorded at start-up, and its colours, strings, executors and permissions. */
public final class AppContext
{
    private static Application application;
    private static final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    private AppContext()
    {
    }

    /** Start-up: records the Application and keeps the list of live activities ({@link AppUtils#getActivities()}). */
    public static void init(Application app)
    {
        application = app;
        app.registerActivityLifecycleCallbacks(AppUtils.ACTIVITY_LIST);
    }

    /** The Application recorded at start-up. */
    public static Application getApplication()
    {
        return application;
    }

    /** A colour of the app's resources. */
    public static int getColor(int colorRes)
    {
        return ContextCompat.getColor(application, colorRes);
    }

    /** A string of the app's resources. */
    public static String getString(int stringRes)
    {
        return application.getString(stringRes);
    }

    /** The executor of background work. */
    public static Executor getBackgroundExecutor()
    {
        return background;
    }

    /** The executor of the main thread. */
    public static Executor getMainExecutor()
    {
        return ContextCompat.getMainExecutor(application);
    }

    /** True when the app holds every one of these permissions. */
    public static boolean hasPermissions(String... permissions)
    {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the typeface of the view this holder stands for. The class has no instances (its constructor is private),
     * so a caller holding one finds none.
     */
    public void setTypeface(Typeface typeface)
    {
    }
}
