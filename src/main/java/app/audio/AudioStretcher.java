/*
 * Contract for copying interleaved 16-bit samples from one buffer into another, with shared preset
 * instances.
 */
package app.audio;

import java.nio.ShortBuffer;

public interface AudioStretcher {

    PlainStretcher largePool = new PlainStretcher(10);

    PlainStretcher smallPool = new PlainStretcher(8);

    void insert(ShortBuffer in, ShortBuffer out, int channels);

    AudioStretcher INSERT = new NoiseInsertStretcher();
}
