/*
 * Plays a GIF by loading one decoded frame at a time through Glide and handing each to the
 * registered drawables. loadNextFrame advances the decoder and requests the next bitmap into a
 * GifFrame target. Given a loaded frame, onFrameReady swaps the shown frame, notifies the
 * drawables and calls loadNextFrame again, so playback is a chain with one request at a time.
 * Replaced and discarded frames are posted to the main-thread handler. isRunning, isLoadPending,
 * isCleared and pendingFrame together decide whether a finished frame is shown, held or dropped.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public final class GifFrameLoader {
  public final RequestManager requestManager;
  public final BitmapPool bitmapPool;
  public final Handler handler;
  public final GifDecoder decoder;
  public final ArrayList<FrameCallback> callbacks;

  public RequestBuilder<Bitmap> requestBuilder;
  public boolean isRunning;
  public boolean isLoadPending;
  public boolean isCleared;
  public GifFrame pendingFrame;
  public GifFrame current;
  public Bitmap firstFrame;
  public GifFrame next;
  public int size;
  public int width;
  public int height;

  public GifFrameLoader(Glide glide, StandardGifDecoder gifDecoder, int targetWidth, int targetHeight, Transformation<Bitmap> transformation, Bitmap bitmap) {
    // Frames are requested with no disk cache, skipping the memory cache, on Glide's animation
    // executor and at the target size. The handler runs FrameHandlerCallback on the main looper.
    BitmapPool bitmapPool = glide.getBitmapPool();
    Context baseContext = glide.getContext();
    RequestManager requestManager = Glide.with(baseContext);
    Context context = glide.getContext();
    RequestBuilder<Bitmap> requestBuilder =
        Glide.with(context)
            .asBitmap()
            .apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .useAnimationPool(true)
                .skipMemoryCache(true)
                .override(targetWidth, targetHeight));
    callbacks = new ArrayList<>();
    this.requestManager = requestManager;
    Handler handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback(this));
    this.bitmapPool = bitmapPool;
    this.handler = handler;
    this.requestBuilder = requestBuilder;
    decoder = gifDecoder;
    setFrameTransformation(transformation, bitmap);
  }

  public final void setFrameTransformation(Transformation<Bitmap> frameTransformation, Bitmap firstFrame) {
    Preconditions.checkNotNull(frameTransformation);
    Preconditions.checkNotNull(firstFrame);
    // The first frame is kept until a loaded frame replaces it; onFrameReady then returns it to
    // the bitmap pool.
    this.firstFrame = firstFrame;
    requestBuilder = requestBuilder.apply(new RequestOptions().transform(frameTransformation));
    size = Util.getBitmapByteSize(firstFrame);
    width = firstFrame.getWidth();
    height = firstFrame.getHeight();
  }

  public final void loadNextFrame() {
    // At most one frame request is in flight, and none while stopped or with no drawable left.
    if (!isRunning || isLoadPending || callbacks.isEmpty()) {
      return;
    }
    GifFrame pendingFrame = this.pendingFrame;
    // A frame that finished while playback was stopped is shown first, instead of decoding a new
    // one.
    if (pendingFrame != null) {
      this.pendingFrame = null;
      onFrameReady(pendingFrame);
      return;
    }
    isLoadPending = true;
    GifDecoder decoder = this.decoder;
    // The delay is read before advance(), so it is the current frame's display time. With a 100 ms
    // delay, the next frame is due 100 ms from now.
    int nextDelay = decoder.getNextDelay();
    long targetTime = SystemClock.uptimeMillis() + nextDelay;
    decoder.advance();
    next = new GifFrame(handler, decoder.getCurrentFrameIndex(), targetTime);
    RequestBuilder<Bitmap> requestBuilder = this.requestBuilder;
    // A random signature gives each request its own cache key, because each request loads the same
    // decoder object.
    ObjectKey signature = new ObjectKey(Math.random());
    RequestBuilder<Bitmap> frameRequest = requestBuilder.apply(new RequestOptions().signature(signature)).load(decoder);
    frameRequest.into(next);
  }

  public final void onFrameReady(GifFrame gifFrame) {
    isLoadPending = false;
    Handler handler = this.handler;
    // Once cleared, a finished frame is not shown. It goes straight to the handler with the same
    // message code used for replaced frames.
    if (isCleared) {
      handler.obtainMessage(2, gifFrame).sendToTarget();
      return;
    }
    if (!isRunning) {
      this.pendingFrame = gifFrame;
      return;
    }
    // A frame with no bitmap leaves the current frame in place and notifies no one, but loading
    // still continues below.
    if (gifFrame.bitmap != null) {
      Bitmap firstFrame = this.firstFrame;
      if (firstFrame != null) {
        bitmapPool.put(firstFrame);
        this.firstFrame = null;
      }
      GifFrame previous = current;
      current = gifFrame;
      ArrayList<FrameCallback> callbacks = this.callbacks;
      // Walking from the end keeps the remaining indices valid if a callback removes itself while
      // being notified. Each callback is cast to DrawableGif.
      for (int index = callbacks.size() - 1; index >= 0; index--) {
        DrawableGif drawable = (DrawableGif) callbacks.get(index);
        // walk up to the outermost callback; without one the drawable is no longer shown
        Drawable.Callback callback;
        for (callback = drawable.getCallback(); callback instanceof Drawable; callback = ((Drawable) callback)
            .getCallback()) {}
        if (callback == null) {
          drawable.stop();
          drawable.invalidateSelf();
        } else {
          drawable.invalidateSelf();
          GifFrameLoader loader = drawable.state.frameLoader;
          GifFrame currentFrame = loader.current;
          // A loop is counted when the loader's current frame is the last one, which with 10
          // frames is index 9. A maxLoopCount of -1 means no limit; with 2, the drawable stops
          // once loopCount reaches 2.
          if ((currentFrame != null ? currentFrame.index : -1) == loader.decoder.getFrameCount() - 1) {
            drawable.loopCount++;
          }
          int maxLoopCount = drawable.maxLoopCount;
          if (maxLoopCount != -1 && drawable.loopCount >= maxLoopCount) {
            drawable.stop();
          }
        }
      }
      // The previous frame is released only after the new one is current and the drawables have
      // been invalidated.
      if (previous != null) {
        handler.obtainMessage(2, previous).sendToTarget();
      }
    }
    loadNextFrame();
  }
}
