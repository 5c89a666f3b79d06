package app.audio;

import java.nio.ShortBuffer;

public interface AudioStretcher {

    androidx.activity.b_2 largePool = new androidx.activity.b_2(10);

    androidx.activity.b_2 smallPool = new androidx.activity.b_2(8);

    /**
     * Writes in into out; samples are interleaved in frames of channels values.
     */
    void insert(ShortBuffer in, ShortBuffer out, int channels);

    AudioStretcher INSERT = new NoiseInsertStretcher();
}
