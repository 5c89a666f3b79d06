// Stand-in for the device's surfaces (no display under Robolectric): see stubs/README.md.
package gpu;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Robolectric's Surface shadow, remembering the texture a surface was made from (a codec draws into it). */
@Implements(value = Surface.class, isInAndroidSdk = false)
public class ShadowTextureSurface extends ShadowNativeSurface
{
    @RealObject
    private Surface surface;
    private SurfaceTexture texture;

    @Implementation
    protected void __constructor__(SurfaceTexture texture)
    {
        this.texture = texture;
        Shadow.invokeConstructor(Surface.class, surface, ClassParameter.from(SurfaceTexture.class, texture));
    }

    static SurfaceTexture textureOf(Surface surface)
    {
        return ((ShadowTextureSurface) Shadow.extract(surface)).texture;
    }
}
