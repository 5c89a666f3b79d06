package app.audio;

import java.nio.ShortBuffer;
import java.util.Random;

public final class NoiseInsertStretcher implements AudioStretcher {

    public static final Random random = new Random();

    /**
     * Copies the input into the output, filling the extra room with random noise samples.
     */
    @Override
    public void insert(final ShortBuffer in, final ShortBuffer out, final int channels) {
        // Output must have strictly more room than input; otherwise there is no space to insert
        // noise.
        if (in.remaining() >= out.remaining())
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT");

        if (channels != 1 && channels != 2)
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT. Channels:" + channels);

        // Counts are in frames. Stereo example: 100 input samples give 50 frames; 250 output slots
        // give floor(150 / 2) = 75 noise frames.
        int inSrcSrcCount = in.remaining() / channels;
        int noiseTargetCount = (int) Math.floor((out.remaining() - in.remaining()) / (double) channels);

        final float inTotal = inSrcSrcCount;
        final float noiseTotal = noiseTargetCount;
        // Both fractions start at 1, meaning all frames of each stream are still to be written.
        float inRemainder = inSrcSrcCount / (float) inSrcSrcCount;
        float noiseRemainder = noiseTargetCount / (float) noiseTargetCount;

        while (inSrcSrcCount > 0 || noiseTargetCount > 0) {
            // Writes from whichever stream has the larger fraction left, which interleaves noise
            // evenly among input frames; once one stream runs out the other is written to its end.
            if (inSrcSrcCount > 0 && (noiseTargetCount == 0 || inRemainder >= noiseRemainder)) {
                out.put(in.get());
                if (channels == 2) out.put(in.get());
                inRemainder = --inSrcSrcCount / inTotal;
            } else {
                // Noise samples lie in 0..299, one per channel.
                out.put((short) random.nextInt(300));
                if (channels == 2) out.put((short) random.nextInt(300));
                noiseRemainder = --noiseTargetCount / noiseTotal;
            }
        }
    }
}
