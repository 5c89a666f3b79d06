/*
 * Holds the four corners of clip space as a triangle strip, so one draw call covers the whole
 * viewport with two triangles.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import app.glutil.GlUtil;
import app.utils.AppUtils;

public final class FullScreenQuad extends QuadBase {
    public FullScreenQuad() {
        FloatBuffer mVertexBuffer = AppUtils.newFloatBuffer(QUAD_COORDS.length);
        mVertexBuffer.put(QUAD_COORDS);
        ((Buffer) mVertexBuffer).clear();
        this.vertexBuffer = mVertexBuffer;
    }

    @Override public final void draw() {
        GlUtil.checkGlError("glDrawArrays start");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexBuffer().limit() / getComponentCount());
        GlUtil.checkGlError("glDrawArrays end");
    }

    @Override public final FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public final FloatBuffer vertexBuffer;

    public static final float[] QUAD_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
