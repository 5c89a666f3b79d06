/*
 * Abstract layer that adds no state; its constructor passes both arguments up and checks the core
 * for null again.
 */
package app.egl;

import com.otaliastudios.opengl.core.EglCore;
import com.otaliastudios.opengl.internal.EglSurface;

import java.util.Objects;

public abstract class EglSurfaceHolder extends EglSurfaceBase {

    public EglSurfaceHolder(EglCore eglCore, EglSurface surface) {
        super(eglCore, surface);
        Objects.requireNonNull(eglCore, "eglCore");
    }

}
