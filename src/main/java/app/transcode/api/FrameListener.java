package app.transcode.api;

import android.graphics.SurfaceTexture;

/** Where a video track's decoder draws its frames, told of each frame's time. */
public interface FrameListener
{
    SurfaceTexture getSurfaceTexture();

    void onFrameTime(long timeNs);
}
