package app.gif;

/** What a frame loader hands its frames to: the drawables showing the GIF. */
public interface FrameCallback
{
}
