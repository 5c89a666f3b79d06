/*
 * A Glide target for one frame. When the bitmap arrives, the frame keeps it and posts itself as
 * message 1 for targetTime. Clearing the load drops the bitmap.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** One decoded GIF frame: when it is ready it is sent to the loader's handler (message 1) at its due time. */
public final class GifFrame extends CustomTarget<Bitmap>
{
    public final Handler handler;
    public final int index;
    public final long targetTime;
    public Bitmap bitmap;

    public GifFrame(Handler handler, int index, long targetTime)
    {
        this.handler = handler;
        this.index = index;
        this.targetTime = targetTime;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
    {
        bitmap = resource;
        // sendMessageAtTime uses the uptimeMillis clock, so targetTime must be in that base; a
        // time already past is delivered as soon as the queue allows.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), targetTime);
    }

    @Override
    public void onLoadCleared(Drawable placeholder)
    {
        bitmap = null;
    }
}
