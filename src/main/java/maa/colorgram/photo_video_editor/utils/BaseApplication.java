/*
 * Android application entry point that stores itself in a static field, installs a ViewPump
 * interceptor so inflated views get a default font via Calligraphy, and initializes AppContext
 * with this instance.
 */
package maa.colorgram.photo_video_editor.utils;

import android.app.Application;
import android.content.Context;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import app.utils.AppContext;
import maa.colorgram.photo_video_editor.R;

public class BaseApplication extends Application
{
    public static BaseApplication baseApplication;

    /**
     * Returns null until onCreate has assigned the static field.
     */
    public static Context getInstance()
    {
        return baseApplication;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        baseApplication = this;
        // Views may override the default font through the fontPath attribute.
        CalligraphyConfig.Builder fontAttrId = new CalligraphyConfig.Builder().setDefaultFontPath("app_fonts/avantgarderegular.otf").setFontAttrId(R.attr.fontPath);
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(fontAttrId.build())).build());
        AppContext.init(this);
    }
}
