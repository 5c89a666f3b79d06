/*
 * One static helper that reads the GL error flag and throws a RuntimeException naming the
 * operation and the hex code.
 */
package app.glutil;

import android.opengl.GLES20;

public final class GlUtil
{
    private GlUtil()
    {
    }

    /** Throws when the last GL call failed. */
    public static void checkGlError(String operation)
    {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
