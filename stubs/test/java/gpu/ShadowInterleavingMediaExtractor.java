// Stand-in for the device's media extractor (Robolectric's reads one track): see stubs/README.md.
package gpu;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.TreeSet;

/**
 * Robolectric's MediaExtractor shadow (tracks registered with {@code addTrack}) with samples as a file holds them:
 * a track's data is cut into samples of its format's max-input-size (one sample without it), sample i comes at
 * i / frame-rate seconds (or at i / count of the format's duration), and is a sync sample every frame-rate x
 * i-frame-interval samples (every sample without an interval). Any tracks may be selected together; their samples
 * come out in order of time.
 */
@Implements(MediaExtractor.class)
public class ShadowInterleavingMediaExtractor extends ShadowMediaExtractor
{
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int[] next;

    @Override
    @Implementation
    protected void selectTrack(int index)
    {
        if (next == null) {
            next = new int[getTrackCount()];
        }
        if (index >= next.length) {
            throw new ArrayIndexOutOfBoundsException("No track " + index);
        }
        selected.add(index);
    }

    @Override
    @Implementation
    protected void unselectTrack(int index)
    {
        selected.remove(index);
    }

    @Override
    @Implementation
    protected int getSampleTrackIndex()
    {
        int current = -1;
        for (int track : selected) {
            // Sample times come from the format's frame rate or duration, not from timestamps read
            // from the file as a device's extractor does.
            if (next[track] < count(track) && (current < 0 || time(track, next[track]) < time(current, next[current]))) {
                current = track;
            }
        }
        return current;
    }

    @Implementation
    protected long getSampleTime()
    {
        int track = getSampleTrackIndex();
        return track < 0 ? -1 : time(track, next[track]);
    }

    @Implementation
    protected int getSampleFlags()
    {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return 0;
        }
        MediaFormat format = getTrackFormat(track);
        int interval = format.getInteger(MediaFormat.KEY_FRAME_RATE, 1) * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        // Sync flags come from the format's frame rate and i-frame interval, not from the stream,
        // which on a device marks its own key frames.
        return interval <= 0 || next[track] % interval == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    /** Puts the sample at the offset; the buffer's position is the offset, its limit the sample's end. */
    @Override
    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset)
    {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return -1;
        }
        byte[] data = data(track);
        int start = next[track] * sampleSize(track);
        int size = Math.min(sampleSize(track), data.length - start);
        buffer.clear();
        buffer.position(offset);
        buffer.put(data, start, size);
        buffer.limit(offset + size).position(offset);
        return size;
    }

    @Override
    @Implementation
    protected boolean advance()
    {
        int track = getSampleTrackIndex();
        if (track >= 0) {
            next[track]++;
        }
        return getSampleTrackIndex() >= 0;
    }

    private byte[] data(int track)
    {
        List<?> tracks = ReflectionHelpers.getField(this, "tracks");
        return ReflectionHelpers.getField(tracks.get(track), "sampleData");
    }

    private int sampleSize(int track)
    {
        return Math.max(1, getTrackFormat(track).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, data(track).length));
    }

    private int count(int track)
    {
        return (data(track).length + sampleSize(track) - 1) / sampleSize(track);
    }

    private long time(int track, int sample)
    {
        MediaFormat format = getTrackFormat(track);
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return sample * 1_000_000L / format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        return format.containsKey(MediaFormat.KEY_DURATION) ? sample * format.getLong(MediaFormat.KEY_DURATION) / count(track) : 0;
    }
}
