/*
 * Checks the INSERT stretcher writing 40 input samples into a 100-sample buffer. The output must
 * be filled completely, the original samples must all appear in their original order, and every
 * added sample must lie in 0..299.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class NoiseInsertStretcherTest
{
    @Test
    public void everyInputSampleLandsInOrderAndNoiseFillsTheRest()
    {
        // The inputs run from 1000 to 1039, all at or above 1000, so they can be told apart from
        // the inserted values.
        short[] stereo = new short[40];
        for (int i = 0; i < stereo.length; i++) {
            stereo[i] = (short) (1000 + i);
        }
        ShortBuffer out = ShortBuffer.allocate(100);
        AudioStretcher.INSERT.insert(ShortBuffer.wrap(stereo), out, 2);
        // remaining 0 means insert wrote all 100 output positions.
        assertEquals(0, out.remaining());

        List<Short> input = new ArrayList<>();
        for (short sample : out.array()) {
            if (sample >= 1000) {
                input.add(sample);
            } else {
                assertTrue(sample >= 0 && sample < 300);
            }
        }
        assertEquals(stereo.length, input.size());
        for (int i = 0; i < stereo.length; i++) {
            assertEquals(stereo[i], (short) input.get(i));
        }
    }
}
