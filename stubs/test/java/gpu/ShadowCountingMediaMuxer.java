// Stand-in for the device's muxer, as far as the tests read it: see stubs/README.md.
package gpu;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Robolectric's MediaMuxer shadow (it writes each sample's bytes to the file), counting the samples of each kind of track. */
@Implements(MediaMuxer.class)
public class ShadowCountingMediaMuxer extends ShadowMediaMuxer
{
    /** Samples written, by the track's mime type ("video/avc", "audio/mp4a-latm", ...). */
    public static final Map<String, Integer> samples = new ConcurrentHashMap<>();
    private static final Map<String, String> mimes = new ConcurrentHashMap<>();

    /** Called by {@link Resetters} at each test's end. */
    public static void reset()
    {
        samples.clear();
        mimes.clear();
    }

    @Implementation
    protected static int nativeAddTrack(long muxer, String[] keys, Object[] values)
    {
        int track = ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        mimes.put(muxer + "/" + track, (String) values[Arrays.asList(keys).indexOf(MediaFormat.KEY_MIME)]);
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size, long timeUs, int flags)
    {
        ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
        samples.merge(mimes.get(muxer + "/" + track), 1, Integer::sum);
    }
}
