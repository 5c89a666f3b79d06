// Stand-in for the GPU (no GPU under Robolectric): see stubs/README.md.
package gpu;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A bitmap uploaded into the bound texture is that texture's picture (see {@link ShadowPassThroughGles20}). */
@Implements(GLUtils.class)
public class ShadowPassThroughGlUtils
{
    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border)
    {
        // Target, level and border are ignored here, unlike in GL.
        ShadowPassThroughGles20.pictures.put(ShadowPassThroughGles20.bound.get().texture, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
