/*
 * Draws one texture through a GL program onto a full-screen quad. prepare builds the program
 * lazily through onInit then onInitialized whenever programHandle is 0, and draw calls it first.
 * draw then binds the offscreen framebuffer if the stage has a size, selects the program, lets
 * bindUniforms set the input sampler, feeds the quad's vertices and the fixed texture coordinates,
 * draws, and unbinds. setOutputSize and release drop GL objects so that a later draw recreates
 * them. Every method touching GLES20 must run on the thread whose GL context is current.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import app.utils.AppUtils;

/**
 * A render stage: its program draws an input texture with the full-screen quad. As an end point it draws onto the
 * current surface; a stage with an output size ({@link #setOutputSize}) draws into its own framebuffer, whose texture
 * {@link #draw} returns.
 */
public class PassThroughFilter
{
    /**
     * Passes each vertex position through unchanged and forwards its texture coordinate; onInit
     * looks up the attribute names "position" and "inputTextureCoordinate" by these exact strings.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate;\n}\n";
    /**
     * The default fragment source; whatever replaces it in shaderSource must declare the
     * inputImageTexture sampler, because bindUniforms sets that uniform by name.
     */
    public static final String PASS_THROUGH_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";
    /**
     * Four corners as (s, t) pairs, (0,0), (1,0), (0,1), (1,1); draw pairs them in order with the
     * quad's vertices, so the quad must list its corners in the same order.
     */
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Only onInit reads this, so a new source takes effect after release and the next draw.
     */
    public String shaderSource = PASS_THROUGH_SHADER;
    /**
     * 0 means no program; prepare treats it as the signal to build all GL objects.
     */
    public int programHandle;
    /**
     * While either dimension is 0 (the default), draw renders into whatever framebuffer and
     * viewport are already bound, as an end point.
     */
    public int outputWidth;
    public int outputHeight;
    public int positionHandle;
    public int textureCoordinateHandle;
    public int inputTextureHandle;
    /**
     * Set by draw on every call, then bound to texture unit 0 by bindUniforms.
     */
    public int inputTexture;
    /**
     * Stays 0 until the first draw with a size creates it; releaseFramebuffer zeroes it together
     * with outputTexture.
     */
    public int framebuffer;
    public int outputTexture;
    private final FullScreenQuad quad = new FullScreenQuad();
    /**
     * Filled once at construction; put leaves the position at the end (8), so draw rewinds it
     * before each use.
     */
    private final FloatBuffer textureCoords = AppUtils.newFloatBuffer(TEXTURE_COORDS.length).put(TEXTURE_COORDS);

    /** Compiles and links the program; runs on the GL thread, before the first draw. */
    public void onInit()
    {
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_FRAGMENT_SHADER, shaderSource));
        GLES20.glLinkProgram(programHandle);
        // Locations are looked up after linking, because only a linked program has them.
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position");
        textureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        inputTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    /** Runs once after {@link #onInit()}. */
    public void onInitialized()
    {
    }

    /** Sets the program's uniforms before each draw. */
    public void bindUniforms()
    {
        // The sampler uniform takes the unit number 0, not the texture handle.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(inputTextureHandle, 0);
    }

    /** Gives the stage a framebuffer of that size to draw into. */
    public void setOutputSize(int width, int height)
    {
        // Only a real change drops the framebuffer, so setting the same size every frame keeps it.
        // Example: 720x1280 followed by 1080x1920 deletes the old one and the next draw makes a
        // 1080x1920 one, while 720x1280 twice does nothing.
        if (width != outputWidth || height != outputHeight) {
            releaseFramebuffer();
            outputWidth = width;
            outputHeight = height;
        }
    }

    /** Makes the GL objects when there are none: before the first draw, or the first in another context. */
    public void prepare()
    {
        // onInit and onInitialized run together, in that order, and only when no program exists.
        if (programHandle == 0) {
            onInit();
            onInitialized();
        }
    }

    /** Draws the texture; returns the texture drawn into, or the input for an end point. */
    public int draw(int texture)
    {
        prepare();
        inputTexture = texture;
        // Both dimensions must be positive to draw offscreen.
        if (outputWidth > 0 && outputHeight > 0) {
            if (framebuffer == 0) {
                makeFramebuffer();
            }
            // The binding and viewport are set on every draw, because other stages may have
            // changed them since.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
        }
        GLES20.glUseProgram(programHandle);
        bindUniforms();
        // glVertexAttribPointer reads client buffers from their current position, so both buffers
        // are rewound first.
        quad.getVertexBuffer().position(0);
        GLES20.glVertexAttribPointer(positionHandle, quad.getComponentCount(), GLES20.GL_FLOAT, false, 0, quad.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
        quad.draw();
        // framebuffer is nonzero only for a stage with a size, so an end point returns its own
        // input texture; unbinding leaves the default framebuffer bound for whatever draws next.
        if (framebuffer != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return outputTexture;
        }
        return texture;
    }

    /** Forgets the GL objects, so that the next draw makes them again (in another context, say). */
    public void release()
    {
        // Zeroing the handle makes the next prepare rebuild the program.
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        releaseFramebuffer();
    }

    /**
     * Allocates an empty RGBA texture of the output size with linear filtering and attaches it as
     * colour attachment 0 of a new framebuffer; the one-element ids array is reused for both
     * generate calls.
     */
    private void makeFramebuffer()
    {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outputTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        // null data allocates storage without contents; the next draw fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        // Unbinds so that draw binds the framebuffer explicitly before it is used.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Deletes the framebuffer and its texture together; when there is none, nothing happens, so
     * repeated calls do nothing.
     */
    private void releaseFramebuffer()
    {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            framebuffer = 0;
            outputTexture = 0;
        }
    }

    /**
     * Creates, loads and compiles a shader of the given type and returns its handle for onInit to
     * attach.
     */
    private static int compile(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
