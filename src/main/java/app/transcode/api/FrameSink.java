package app.transcode.api;

/** Where a transcode's frames go. */
public interface FrameSink
{
}
