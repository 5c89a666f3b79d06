/*
 * One Robolectric test of what the app sets up at start. The runner's application must be
 * BaseApplication, and the same instance must come back from BaseApplication.getInstance and
 * AppContext. The app name resource must read as expected, and ViewPump must give inflated
 * TextViews the app font. AppUtils must list an activity only from its creation until its
 * destruction.
 */
package maa.colorgram.photo_video_editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.ViewPump;
import app.utils.AppContext;
import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.R;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
    @Test
    public void startUpRecordsTheAppInstallsTheFontAndListsLiveActivities()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, AppContext.getApplication());
        assertEquals("Photo Video Editor", app.getString(R.string.app_name));

        // The fallback creator makes a plain TextView, so any typeface on it comes from the
        // interceptors ViewPump was set up with.
        TextView text = (TextView) ViewPump.get().inflate(InflateRequest.builder()
                .name("TextView").context(app).attrs(Robolectric.buildAttributeSet().build())
                .fallbackViewCreator((parent, name, context, attrs) -> new TextView(context)).build()).view();
        // assertSame holds because Calligraphy's TypefaceUtils caches each typeface by its asset
        // path.
        assertSame(TypefaceUtils.load(app.getAssets(), "app_fonts/avantgarderegular.otf"), text.getTypeface());

        // create() alone runs onCreate without starting or resuming the activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertTrue(AppUtils.getActivities().contains(controller.get()));
        controller.destroy();
        assertFalse(AppUtils.getActivities().contains(controller.get()));
    }
}
