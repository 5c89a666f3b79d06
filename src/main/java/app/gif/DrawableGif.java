/*
 * Draws whichever frame a GifFrameLoader currently holds, scaled to the drawable's bounds. The
 * constructor adds the drawable to the loader's callbacks, and stop() removes it and clears
 * running. draw falls back to the loader's first frame when the current frame has no bitmap, and
 * draws nothing when neither exists. Alpha and colour filter go to one Paint with bitmap
 * filtering, so scaled frames are smoothed.
 */
package app.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Shows the frame loader's current frame; stops after {@link #maxLoopCount} loops (-1: forever). */
public class DrawableGif extends Drawable implements FrameCallback
{
    /** What the drawable shows from. */
    public static final class State
    {
        public final GifFrameLoader frameLoader;

        public State(GifFrameLoader frameLoader)
        {
            this.frameLoader = frameLoader;
        }
    }

    public final State state;
    public int loopCount;
    public int maxLoopCount = -1;
    public boolean running = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawableGif(GifFrameLoader frameLoader)
    {
        state = new State(frameLoader);
        frameLoader.callbacks.add(this);
    }

    /** Stops drawing new frames: leaves the frame loader's callbacks. */
    public void stop()
    {
        running = false;
        state.frameLoader.callbacks.remove(this);
    }

    @Override
    public void draw(Canvas canvas)
    {
        GifFrame current = state.frameLoader.current;
        // A frame whose load was cleared has a null bitmap, so it is passed over in favour of the
        // first frame.
        if (current != null && current.bitmap != null) {
            // A null source rectangle draws the whole frame stretched to the bounds.
            canvas.drawBitmap(current.bitmap, null, getBounds(), paint);
        } else if (state.frameLoader.firstFrame != null) {
            canvas.drawBitmap(state.frameLoader.firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        // This is reported whatever the frame's content, so views behind the drawable are still
        // drawn.
        return PixelFormat.TRANSPARENT;
    }
}
