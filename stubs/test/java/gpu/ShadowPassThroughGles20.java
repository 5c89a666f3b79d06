// Stand-in for the GPU (no GPU under Robolectric): see stubs/README.md. Every draw passes its texture through as it is.
package gpu;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's GLES20 shadow plus pictures: a texture holds the bitmap uploaded into it, a draw puts the bound
 * texture's picture, resampled to the viewport, into the bound framebuffer's texture (key 0: the surface), and
 * glReadPixels returns the bound framebuffer's picture as RGBA bytes. Shading is not reproduced.
 */
@Implements(GLES20.class)
public class ShadowPassThroughGles20 extends ShadowGLES20
{
    static final Map<Integer, Bitmap> pictures = new HashMap<>();
    private static final Map<Integer, Integer> attachments = new HashMap<>();
    /** The program in use at each draw, in order. */
    public static final List<Integer> programsDrawn = new ArrayList<>();
    static int boundTexture;
    private static int boundFramebuffer;
    private static int program;
    private static int viewportWidth;
    private static int viewportHeight;

    @Resetter
    public static void reset()
    {
        pictures.clear();
        attachments.clear();
        programsDrawn.clear();
        boundTexture = boundFramebuffer = program = viewportWidth = viewportHeight = 0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture)
    {
        boundTexture = target == GLES20.GL_TEXTURE_2D ? texture : -1;
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer)
    {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level)
    {
        attachments.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height)
    {
        viewportWidth = width;
        viewportHeight = height;
    }

    @Implementation
    protected static void glUseProgram(int program)
    {
        ShadowPassThroughGles20.program = program;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count)
    {
        programsDrawn.add(program);
        Bitmap source = pictures.get(boundTexture);
        if (source != null && viewportWidth > 0 && viewportHeight > 0) {
            pictures.put(attachments.getOrDefault(boundFramebuffer, 0), Bitmap.createScaledBitmap(source, viewportWidth, viewportHeight, true));
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels)
    {
        Bitmap picture = pictures.get(attachments.getOrDefault(boundFramebuffer, 0));
        if (picture != null) {
            Bitmap.createScaledBitmap(picture, width, height, true).copyPixelsToBuffer((ByteBuffer) pixels);
        }
    }
}
