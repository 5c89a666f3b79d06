/*
 * Routes the loader's handler messages to the loader by their what code, casting obj to GifFrame.
 * Returning true marks a message as handled. Any other code returns false, so the Handler's own
 * handleMessage receives it.
 */
package app.gif;

import android.os.Handler;
import android.os.Message;

/** The loader's main-thread messages: 1 shows a ready frame, 2 clears a frame that is no longer shown. */
public final class FrameHandlerCallback implements Handler.Callback
{
    public final GifFrameLoader loader;

    public FrameHandlerCallback(GifFrameLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if (message.what == 1) {
            loader.onFrameReady((GifFrame) message.obj);
            return true;
        }
        if (message.what == 2) {
            loader.requestManager.clear((GifFrame) message.obj);
            return true;
        }
        return false;
    }
}
