/*
 * Starts the app's launcher activity as a smoke run. It resolves the launch intent from the
 * package manager, builds the activity from it and runs the main looper for 3 s. It then prints
 * the visible texts and saves a PNG of the decor view. The file is written to target/start.png
 * relative to the working directory, so that directory must exist or FileOutputStream throws.
 */
package maa.colorgram.photo_video_editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's example (the README's Start): the host's part only. It starts the activity of the manifest's
 * launcher intent, lets the main looper run, prints the texts of the visible views and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of looper time, so delayed posts of up to that length have run before the
        // window is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName());
        print(window);
        // The size comes from the layout that setup performed; a window of width or height 0 would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png (" + picture.getWidth() + " x " + picture.getHeight() + ")");
    }

    private static void print(View view)
    {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Non-empty texts print depth-first in child order, indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
