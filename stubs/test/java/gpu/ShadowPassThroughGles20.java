// Stand-in for the GPU (no GPU under Robolectric): see stubs/README.md. Every draw passes its texture through as it is.
package gpu;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's GLES20 shadow plus pictures: a texture holds the bitmap uploaded into it, a draw puts the bound
 * texture's picture, resampled to the viewport, into the bound framebuffer's texture (the default framebuffer: the
 * drawing thread's surface), and glReadPixels returns the bound framebuffer's picture as RGBA bytes. What is bound is
 * each thread's own, as each GL thread has its own context. Shading is not reproduced.
 */
@Implements(GLES20.class)
public class ShadowPassThroughGles20 extends ShadowGLES20
{
    /** What one thread's context has bound. */
    static final class Bindings
    {
        int texture;
        int framebuffer;
        int program;
        int viewportWidth;
        int viewportHeight;
    }

    static final Map<Integer, Bitmap> pictures = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> attachments = new ConcurrentHashMap<>();
    /** The program in use at each draw, in order. */
    public static final List<Integer> programsDrawn = Collections.synchronizedList(new ArrayList<>());
    static final ThreadLocal<Bindings> bound = ThreadLocal.withInitial(Bindings::new);

    /** Called by {@link Resetters} at each test's end. */
    public static void reset()
    {
        pictures.clear();
        attachments.clear();
        programsDrawn.clear();
        bound.remove();
    }

    /** Names are handed out to one thread at a time. */
    @Implementation
    protected static synchronized void glGenTextures(int n, int[] textures, int offset)
    {
        ShadowGLES20.glGenTextures(n, textures, offset);
    }

    @Implementation
    protected static synchronized void glGenFramebuffers(int n, int[] framebuffers, int offset)
    {
        ShadowGLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture)
    {
        // Binding a texture to any target but GL_TEXTURE_2D clears the 2D binding here. In GL,
        // each target keeps its own binding.
        bound.get().texture = target == GLES20.GL_TEXTURE_2D ? texture : 0;
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer)
    {
        bound.get().framebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level)
    {
        attachments.put(bound.get().framebuffer, texture);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height)
    {
        bound.get().viewportWidth = width;
        bound.get().viewportHeight = height;
    }

    @Implementation
    protected static void glUseProgram(int program)
    {
        bound.get().program = program;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count)
    {
        Bindings bindings = bound.get();
        programsDrawn.add(bindings.program);
        Bitmap source = pictures.get(bindings.texture);
        if (source != null && bindings.viewportWidth > 0 && bindings.viewportHeight > 0) {
            // Mode, first, count and the program's shaders are ignored here. A real draw runs the
            // shaders over the given vertices.
            pictures.put(target(bindings), Bitmap.createScaledBitmap(source, bindings.viewportWidth, bindings.viewportHeight, true));
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels)
    {
        Bitmap picture = pictures.get(target(bound.get()));
        if (picture != null) {
            // Unlike GL, the whole picture is scaled to width by height here, and x, y, format and
            // type are ignored.
            Bitmap.createScaledBitmap(picture, width, height, true).copyPixelsToBuffer((ByteBuffer) pixels);
        }
    }

    /** The first bytes (at most {@code max}) of the bound framebuffer's picture at that size, as RGBA (zeros where nothing was drawn). */
    static ByteBuffer read(int width, int height, int max)
    {
        boolean drawn = pictures.containsKey(target(bound.get()));
        ByteBuffer pixels = ByteBuffer.allocate(drawn ? width * height * 4 : Math.min(width * height * 4, max));
        if (drawn) {
            glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            pixels.rewind();
            pixels.limit(Math.min(pixels.capacity(), max));
        }
        return pixels;
    }

    /** The picture key of the bound framebuffer: its texture, or the drawing thread's surface. */
    private static int target(Bindings bindings)
    {
        Integer texture = attachments.get(bindings.framebuffer);
        return texture != null ? texture : (int) -Thread.currentThread().getId();
    }
}
