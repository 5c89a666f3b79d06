/*
 * Exercises two parts of the GIF path, both fed by the two-frame GIF constant and Glide's shared
 * pools. StreamGifDecoder decides whether a stream is an animated GIF and decodes it into a
 * GifDrawable through Glide's ByteBufferGifDecoder. GifFrameLoader steps a StandardGifDecoder
 * frame by frame and hands each frame to its registered DrawableGif callbacks. The loader test
 * moves the main looper forward in small steps and stops once the drawable reaches its loop limit.
 * It then checks that no further frames are loaded.
 */
package app.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GifTest
{
    /** A 1 x 1 GIF of two frames, 100 ms each: red, then blue. */
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0,
            0x3B};

    @Test
    public void aGifStreamIsAcceptedAndDecodedAndAnythingElseDeclined() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Glide glide = Glide.get(context);
        // One list of the registry's header parsers is shared by the stream decoder, which types
        // the stream in handles, and by the byte-buffer decoder that does the decoding.
        ArrayList parsers = new ArrayList<>(glide.getRegistry().getImageHeaderParsers());
        StreamGifDecoder decoder = new StreamGifDecoder(parsers,
                new ByteBufferGifDecoder(context, parsers, glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool());
        Options options = new Options();
        // GIF bytes with default options are accepted; a PNG made from a 1 x 1 bitmap is declined,
        // and so are the same GIF bytes once DISABLE_ANIMATION is set.
        assertTrue(decoder.handles(new ByteArrayInputStream(GIF), options));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertFalse(decoder.handles(new ByteArrayInputStream(png.toByteArray()), options));
        assertFalse(decoder.handles(new ByteArrayInputStream(GIF), new Options().set(GifOptions.DISABLE_ANIMATION, true)));

        // The 1 x 1 target matches the picture; a frame count of 2 shows that both images were
        // parsed from the stream.
        GifDrawable drawable = (GifDrawable) decoder.decode(new ByteArrayInputStream(GIF), 1, 1, options).get();
        assertEquals(2, drawable.getFrameCount());
    }

    @Test
    public void theLoaderHandsEachFrameInTurnToItsDrawablesUntilEachHasStopped() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Glide glide = Glide.get(context);
        StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(glide.getBitmapPool(), glide.getArrayPool()));
        // The header is parsed from the same bytes the decoder then reads; advance moves to the
        // first frame, so getNextFrame gives the loader its starting frame.
        gif.setData(new GifHeaderParser().setData(GIF).parseHeader(), ByteBuffer.wrap(GIF));
        gif.advance();
        GifFrameLoader loader = new GifFrameLoader(glide, gif, 1, 1, UnitTransformation.get(), gif.getNextFrame());
        // This drawable never gets a callback view, so it must never count a loop.
        DrawableGif hidden = new DrawableGif(loader);
        DrawableGif drawable = new DrawableGif(loader);
        View view = new View(context);
        drawable.setCallback(view);
        // With a limit of 2, the drawable stops after two full passes over both frames.
        drawable.maxLoopCount = 2;
        // The loader is marked running and its first load is called by hand, so frames flow
        // without any drawable starting it.
        loader.isRunning = true;
        loader.loadNextFrame();

        Set<Integer> shown = new HashSet<>();
        // At most 300 steps of 20 ms of looper time, plus 5 ms of real sleep so background frame
        // loads can finish; the loop ends early once two loops are counted.
        for (int i = 0; i < 300 && drawable.loopCount < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
            if (loader.current != null) {
                shown.add(loader.current.index);
            }
        }
        // Both frame indices, 0 and 1, must have been current at some point.
        assertEquals(Set.of(0, 1), shown);
        assertEquals(2, drawable.loopCount);
        // The drawable with no callback left at the first frame, the other at its last loop: no frame follows.
        assertEquals(List.of(), loader.callbacks);
        // Another 40 steps of 25 ms (one second of looper time) must leave the same frame current,
        // because no callback is left to ask for the next one.
        GifFrame last = loader.current;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(5);
        }
        assertSame(last, loader.current);
        // Stopping at the loop limit leaves the drawable's callback view in place.
        assertSame(view, drawable.getCallback());
        assertEquals(0, hidden.loopCount);
    }
}
