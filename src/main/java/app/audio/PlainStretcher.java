/*
 * Both kinds copy min(in.remaining, out.remaining) shorts and then mark all of in as consumed. The
 * channel count is not used.
 */
package app.audio;

import java.nio.ShortBuffer;

/**
 * The plain audio stretchers. Kind 10 passes the samples through as they are (the output must have room for all); kind
 * 8 cuts the input to the room the output has.
 */
public final class PlainStretcher implements AudioStretcher
{
    public final int kind;

    public PlainStretcher(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void insert(ShortBuffer in, ShortBuffer out, int channels)
    {
        // For example, with 100 shorts left in in and 80 free in out, kind 10 throws, while kind 8
        // writes 80 and discards the other 20.
        if (kind == 10 && in.remaining() > out.remaining()) {
            throw new IllegalArgumentException("Illegal use of AudioStretcher.PASSTHROUGH");
        }
        ShortBuffer part = in.duplicate();
        part.limit(part.position() + Math.min(in.remaining(), out.remaining()));
        out.put(part);
        in.position(in.limit());
    }
}
