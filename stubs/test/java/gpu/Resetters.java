// Stand-in support: Robolectric calls the resetters of the shadows its providers name, so this provider names the
// stand-ins' own (see stubs/README.md).
package gpu;

import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.ClassTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Ends what the stand-ins run (display threads) and clears what they hold, at each test's end. */
public class Resetters implements ShadowProvider
{
    @Override
    public void reset(ClassTracker classTracker)
    {
        ShadowDisplayGlSurfaceView.reset();
        ShadowDisplayTextureView.reset();
        ShadowPassThroughGles20.reset();
        ShadowDeviceEgl14.reset();
        ShadowCountingMediaMuxer.reset();
    }

    @Override
    public String[] getProvidedPackageNames()
    {
        // Empty, unlike Robolectric's generated providers, which list their shadows here; this one
        // only resets.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows()
    {
        return Collections.emptyList();
    }
}
