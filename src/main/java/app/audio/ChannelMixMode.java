/*
 * Each constant copies whole frames from in to out, advancing both positions. It stops when either
 * buffer runs out, leaving the rest of in for a later call.
 */
package app.audio;

import java.nio.ShortBuffer;

/** How the export turns the input's channels into the output's: stereo to mono, mono to stereo, or as they are. */
public enum ChannelMixMode
{
    DOWNMIX {
        @Override
        public void remix(ShortBuffer in, ShortBuffer out)
        {
            // A stereo frame is two input shorts and one output short. The sum is taken in int, so
            // it cannot overflow a short: 30000 and 30000 give 60000/2 = 30000.
            int frames = Math.min(in.remaining() / 2, out.remaining());
            for (int i = 0; i < frames; i++) {
                out.put((short) ((in.get() + in.get()) / 2));
            }
        }
    },
    UPMIX {
        @Override
        public void remix(ShortBuffer in, ShortBuffer out)
        {
            // Each mono sample fills two output shorts, so an out with 5 free gives 2 frames and
            // leaves 1 short unused.
            int frames = Math.min(in.remaining(), out.remaining() / 2);
            for (int i = 0; i < frames; i++) {
                short sample = in.get();
                out.put(sample);
                out.put(sample);
            }
        }
    },
    PASSTHROUGH {
        @Override
        public void remix(ShortBuffer in, ShortBuffer out)
        {
            int count = Math.min(in.remaining(), out.remaining());
            ShortBuffer slice = in.duplicate();
            slice.limit(slice.position() + count);
            out.put(slice);
            in.position(in.position() + count);
        }
    };

    /** Reads from in and writes into out as far as both have room. */
    public abstract void remix(ShortBuffer in, ShortBuffer out);
}
