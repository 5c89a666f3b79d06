/*
 * Base for objects pairing a required EGL core with an EGL surface; the core is fixed once set,
 * while the surface reference can be replaced.
 */
package app.egl;

import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.internal.EglSurface;

import java.util.Objects;

public abstract class EglSurfaceBase {

    public final EglCore core;

    public EglSurface eglSurface;

    public EglSurfaceBase(EglCore eglCore, EglSurface surface) {
        Objects.requireNonNull(eglCore, "eglCore");
        this.core = eglCore;
        this.eglSurface = surface;
    }

}
