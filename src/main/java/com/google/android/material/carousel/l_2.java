package com.google.android.material.carousel;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.colors.CamMath;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;

import maa.colorgram.photo_video_editor.utils.discretescrollview.DiscreteScrollView;

/**
 * The app's own code (R8 put it in this package; no Material class): the observer of a background task
 * ({@link #P(Object)} its result, {@link #t(Throwable)} its failure) and static helpers.
 */
public abstract class l_2
{
    protected l_2(Object unused)
    {
    }

    /** The task's result. */
    public abstract void P(Object result);

    /** The task's failure. */
    public abstract void t(Throwable error);

    /** A device short of memory (the editors then render smaller). */
    public static boolean I(Context context)
    {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    /** The haptic tick of the editors' sliders and carousels: a short vibration, only when enabled. */
    public static void a0(Context context, boolean enabled)
    {
        if (enabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** Scrolls the carousel to the item, smoothly. */
    public static void T(DiscreteScrollView carousel, int position)
    {
        carousel.smoothScrollToPosition(position);
    }

    /** A direct float buffer of that many floats, in the platform's byte order. */
    public static FloatBuffer u(int floats)
    {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Throws when a required argument is null. */
    public static void m(Object value, String name)
    {
        Objects.requireNonNull(value, name);
    }

    /** Throws when a value is null. */
    public static void j(Object value)
    {
        Objects.requireNonNull(value);
    }

    /** sRGB's linear RGB to XYZ matrix; row 1 gives the luminance Y. */
    public static final float[][] L = CamMath.SRGB_TO_XYZ;

    /** An 8-bit sRGB component as linear light, 0..100. */
    public static float L(int component)
    {
        return CamMath.linearized(component);
    }

    /** The grey of that CIE lightness L*. */
    public static int H(float lstar)
    {
        int component = CamMath.delinearized(CamMath.yFromLstar(lstar));
        return Color.rgb(component, component, component);
    }

    /** Whether two values are equal, null equal to null. */
    public static boolean b(Object first, Object second)
    {
        return Objects.equals(first, second);
    }

    /** A file of that name in the public Movies folder, which is made when missing. */
    public static File x(String name)
    {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        return new File(movies, name);
    }
}
