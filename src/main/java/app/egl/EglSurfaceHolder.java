package app.egl;

import com.google.android.material.carousel.l_2;

import glcore.EglCore;
import glhandles.EglSurfaceHandle;

/**
 * Adds nothing to the base; the window surface class extends this one.
 */
public abstract class EglSurfaceHolder extends EglSurfaceBase {

    public EglSurfaceHolder(EglCore eglCore, EglSurfaceHandle surface) {
        super(eglCore, surface);
        l_2.m(eglCore, "eglCore");
    }

}
