/*
 * Supplies a Renderer with a bitmap source: createStage wraps the bitmap in a BitmapInput, whose
 * onInit uploads it into a new texture and whose release deletes that texture. getSpeed reports
 * the bitmap's width-to-height ratio.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import pipeline.PipelineStage;
import target.RenderTarget;

/** Builds the photo editor's pipeline: the picture as the start point. */
public class BitmapRenderer extends Renderer
{
    public final Bitmap bitmap;

    public BitmapRenderer(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public float getSpeed(RenderTarget target)
    {
        // Float division: a 1080x1920 bitmap gives 0.5625, and a height of 0 gives Infinity or NaN
        // rather than an exception.
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    @Override
    public PipelineStage createStage(RenderTarget target)
    {
        // Each call makes a new stage over the same bitmap, so every target uploads its own
        // texture.
        return new BitmapInput(bitmap);
    }

    /** A picture uploaded into a texture when the stage is first drawn. */
    public static class BitmapInput extends PipelineStage
    {
        public final Bitmap bitmap;

        public BitmapInput(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        public void onInit()
        {
            super.onInit();
            int[] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            // The new texture is bound before the parameter and upload calls, which act on the
            // bound texture.
            inputTexture = texture[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Uploads the bitmap at its own size and pixel format into level 0.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        @Override
        public void release()
        {
            super.release();
            // The check and the zeroing make a second release delete nothing, and the next onInit
            // creates a fresh texture.
            if (inputTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{inputTexture}, 0);
                inputTexture = 0;
            }
        }
    }
}
