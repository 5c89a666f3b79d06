package app.egl;

import com.google.android.material.carousel.l_2;

import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.internal.EglSurface;

public abstract class EglSurfaceBase {

    public final EglCore core;

    /**
     * Not final, so the surface handle can be replaced after construction.
     */
    public EglSurface eglSurface;

    public EglSurfaceBase(EglCore eglCore, EglSurface surface) {
        l_2.m(eglCore, "eglCore");
        this.core = eglCore;
        this.eglSurface = surface;
    }

}
