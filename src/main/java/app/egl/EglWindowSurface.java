package app.egl;

import android.opengl.EGL14;
import android.view.Surface;

import com.google.android.material.carousel.l_2;

import glcore.EglChecks;
import glcore.EglCore;
import glhandles.EglConfigHandle;
import glhandles.EglDisplayHandle;
import glhandles.EglSurfaceHandle;
import glhandles.EglValues;

public final class EglWindowSurface extends EglSurfaceHolder {

    public Surface surface;
    public final boolean ownsSurface;

    // Creates the EGL window surface before the superclass constructor runs.
    private static EglSurfaceHandle createEglSurface(EglCore eglCore, Surface surface) {
        l_2.m(eglCore, "eglCore");

        // The attribute list holds only the EGL_NONE terminator, so EGL defaults apply.
        int[] surfaceAttribs = new int[] {EglValues.EGL_NONE};
        EglDisplayHandle display = eglCore.display;
        EglConfigHandle config = eglCore.config;
        l_2.j(config);
        // The window surface uses the display and config held by the given core.
        EglSurfaceHandle createEglSurface =
                new EglSurfaceHandle(
                        EGL14.eglCreateWindowSurface(
                                display.nativeDisplay,
                                config.nativeConfig,
                                surface,
                                surfaceAttribs,
                                0));
        // The EGL error is checked before the handle comparison, so an EGL failure surfaces first.
        EglChecks.checkEglError("eglCreateWindowSurface");

        if (createEglSurface == EglValues.EGL_NO_SURFACE) {
            throw new RuntimeException("surface was null");
        }
        return createEglSurface;
    }

    public EglWindowSurface(EglCore eglBase, Surface surface) {
        super(eglBase, createEglSurface(eglBase, surface));
        this.surface = surface;
        // Marks the Surface as belonging to the caller rather than to this object.
        this.ownsSurface = false;
    }
}
