package app.egl;

import com.google.android.material.carousel.l_2;

import glcore.EglCore;
import glhandles.EglSurfaceHandle;

public abstract class EglSurfaceBase {

    public final EglCore core;

    /**
     * Not final, so the surface handle can be replaced after construction.
     */
    public EglSurfaceHandle eglSurface;

    public EglSurfaceBase(EglCore eglCore, EglSurfaceHandle surface) {
        l_2.m(eglCore, "eglCore");
        this.core = eglCore;
        this.eglSurface = surface;
    }

}
