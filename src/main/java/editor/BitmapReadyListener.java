package editor;

import android.graphics.Bitmap;

/** Receives the picture an offscreen render made. */
public interface BitmapReadyListener
{
    void onBitmapReady(Bitmap bitmap);
}
