/*
 * Wraps an Android Surface in an EGL window surface built on a given core. The static helper runs
 * before the superclass constructor stores its result: it makes the core's context current,
 * recovers that context's display and config, and creates the surface with them. Building an
 * instance therefore leaves the core's context current on the calling thread.
 */
package app.egl;

import android.opengl.EGL14;
import android.view.Surface;

import com.otaliastudios.opengl.core.Egloo;
import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.internal.EglConfig;
import com.otaliastudios.opengl.internal.EglDisplay;
import com.otaliastudios.opengl.internal.EglSurface;
import com.otaliastudios.opengl.internal.EglKt;

import java.util.Objects;

public final class EglWindowSurface extends EglSurfaceHolder {

    public Surface surface;
    public final boolean ownsSurface;

    // Creates the EGL window surface before the superclass constructor runs.
    private static EglSurface createEglSurface(EglCore eglCore, Surface surface) {
        Objects.requireNonNull(eglCore, "eglCore");

        // The attribute list is empty apart from its EGL_NONE terminator.
        int[] surfaceAttribs = new int[] {EglKt.getEGL_NONE()};
        // The core keeps its display and config to itself: they are read from its context, made current.
        eglCore.makeCurrent();
        EglDisplay display = new EglDisplay(EGL14.eglGetCurrentDisplay());
        EglConfig config = currentConfig(display);
        Objects.requireNonNull(config);
        EglSurface createEglSurface =
                new EglSurface(
                        EGL14.eglCreateWindowSurface(
                                display.getNative(),
                                config.getNative(),
                                surface,
                                surfaceAttribs,
                                0));
        Egloo.checkEglError("eglCreateWindowSurface");

        // A failed creation yields the no-surface value, which is turned into an exception rather
        // than stored.
        if (createEglSurface.equals(EglKt.getEGL_NO_SURFACE())) {
            throw new RuntimeException("surface was null");
        }
        return createEglSurface;
    }

    // The config of the current context.
    public static EglConfig currentConfig(EglDisplay display) {
        int[] id = new int[1];
        // Reads the config ID of the current context, then asks eglChooseConfig for the single
        // config with exactly that ID; no match returns null, which createEglSurface rejects.
        EGL14.eglQueryContext(display.getNative(), EGL14.eglGetCurrentContext(), EGL14.EGL_CONFIG_ID, id, 0);
        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display.getNative(), new int[] {EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        return count[0] == 0 ? null : new EglConfig(configs[0]);
    }

    public EglWindowSurface(EglCore eglBase, Surface surface) {
        super(eglBase, createEglSurface(eglBase, surface));
        this.surface = surface;
        // The Surface is kept for reference but marked as not owned.
        this.ownsSurface = false;
    }
}
