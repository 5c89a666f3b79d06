package maa.colorgram.photo_video_editor.utils;

import android.app.Application;
import android.content.Context;

import inflation.FontConfig;

import com.bumptech.glide.Glide;

import collections.ListUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;

import maa.colorgram.photo_video_editor.R;

public class BaseApplication extends Application
{
    public static BaseApplication baseApplication;

    public static Context getInstance()
    {
        return baseApplication;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ArrayList arrayList = new ArrayList<>();
        // Views that set no fontPath attribute get this default font.
        CalligraphyConfig.Builder fontAttrId = new CalligraphyConfig.Builder().setDefaultFontPath("app_fonts/avantgarderegular.otf").setFontAttrId(R.attr.fontPath);
        arrayList.add(new CalligraphyInterceptor(fontAttrId.build()));
        // This runs in Application.onCreate, so the font config is in place before any activity
        // inflates views.
        FontConfig.config = new FontConfig(ListUtils.unmodifiable(arrayList), true, true);
        Glide.a0(this);
    }
}
