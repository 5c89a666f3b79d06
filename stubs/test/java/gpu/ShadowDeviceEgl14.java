// Stand-in for the device's EGL window surfaces (no display or encoder under Robolectric): see stubs/README.md.
package gpu;

import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's EGL14 shadow plus window surfaces: each gets a handle of its own and keeps the window it was made
 * from. A swap on an encoder's input surface hands the drawn frame to that encoder at the time last given by
 * eglPresentationTimeANDROID ({@link ShadowDeviceEglExt}); a swap on any other window waits for the display's next
 * frame, every 16 ms.
 */
@Implements(EGL14.class)
public class ShadowDeviceEgl14 extends ShadowEGL14
{
    private static final long FRAME_MS = 16;
    private static final AtomicLong handles = new AtomicLong(1000);
    private static final Map<Long, Object> windows = new ConcurrentHashMap<>();
    static final Map<Long, Long> presentationTimes = new ConcurrentHashMap<>();

    /** Called by {@link Resetters} at each test's end. */
    public static void reset()
    {
        windows.clear();
        presentationTimes.clear();
    }

    /** Milliseconds until the display's next frame. */
    static long untilNextFrame()
    {
        return FRAME_MS - System.currentTimeMillis() % FRAME_MS;
    }

    /**
     * Config and attributes are ignored and a surface is always made, while Android's EGL checks
     * them and can return EGL_NO_SURFACE.
     */
    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset)
    {
        long handle = handles.incrementAndGet();
        windows.put(handle, window);
        return ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, handle));
    }

    /**
     * Always true, even for a surface never made here, where Android's EGL fails with
     * EGL_BAD_SURFACE.
     */
    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
    {
        windows.remove(surface.getNativeHandle());
        presentationTimes.remove(surface.getNativeHandle());
        return true;
    }

    /**
     * A swap on a surface never made here does nothing and still returns true, where Android's EGL
     * fails.
     */
    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
    {
        Object window = windows.get(surface.getNativeHandle());
        MediaCodec encoder = window instanceof Surface ? ShadowDeviceMediaCodec.encoderOf((Surface) window) : null;
        if (encoder != null) {
            long timeNs = presentationTimes.getOrDefault(surface.getNativeHandle(), 0L);
            ((ShadowDeviceMediaCodec) Shadow.extract(encoder)).queueFrame(timeNs / 1000);
        } else if (window != null) {
            try {
                Thread.sleep(untilNextFrame());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
