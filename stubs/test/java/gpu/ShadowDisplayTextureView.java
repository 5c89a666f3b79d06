// Stand-in for the device's display of a TextureView (no display under Robolectric): see stubs/README.md.
package gpu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric's TextureView shadow plus its surface: an attached view with a listener that is laid out gets a
 * SurfaceTexture and tells the listener (available; the view itself then tells of size changes, and of the end on
 * detach); at the test's end, the listener hears that the surfaces still shown are destroyed.
 */
@Implements(TextureView.class)
public class ShadowDisplayTextureView extends ShadowTextureView
{
    /**
     * Every view that has a surface, so that reset can destroy the ones still shown at the test's
     * end.
     */
    private static final Set<TextureView> shown = Collections.synchronizedSet(new HashSet<>());

    @RealObject
    private TextureView view;

    /** Called by {@link Resetters} at each test's end. */
    public static void reset()
    {
        for (TextureView view : shown.toArray(new TextureView[0])) {
            destroy(view);
        }
    }

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener)
    {
        reflector(TextureViewReflector.class, view).setSurfaceTextureListener(listener);
        // A surface is made here once a listener is set and the view is attached and laid out. On
        // a device, TextureView makes its SurfaceTexture when it is first drawn with hardware
        // acceleration, whether or not a listener is set.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> show());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                shown.remove(view);
            }
        });
    }

    /** Once attached and laid out, the view gets its surface. */
    private void show()
    {
        TextureViewReflector real = reflector(TextureViewReflector.class, view);
        if (real.getSurface() == null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            SurfaceTexture texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
            real.setSurface(texture);
            shown.add(view);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        }
    }

    private static void destroy(TextureView view)
    {
        TextureViewReflector real = reflector(TextureViewReflector.class, view);
        SurfaceTexture texture = real.getSurface();
        shown.remove(view);
        if (texture != null) {
            real.setSurface(null);
            if (view.getSurfaceTextureListener() == null || view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture)) {
                texture.release();
            }
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector
    {
        @Direct
        void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener);

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture texture);
    }
}
