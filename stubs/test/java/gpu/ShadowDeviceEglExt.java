// Stand-in for the device's EGL presentation times: see stubs/README.md.
package gpu;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the time of a window surface's next frame for its swap ({@link ShadowDeviceEgl14}). */
@Implements(EGLExt.class)
public class ShadowDeviceEglExt
{
    /**
     * Always true, even for a surface this EGL never made, where Android's call fails.
     */
    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs)
    {
        ShadowDeviceEgl14.presentationTimes.put(surface.getNativeHandle(), timeNs);
        return true;
    }
}
