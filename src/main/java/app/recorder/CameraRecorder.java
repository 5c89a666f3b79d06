/*
 * Extends PassThroughFilter so that frames are drawn onto the video track's surface only between
 * beginFrame and endFrame. draw always returns its input texture, so the rest of the pipeline sees
 * the frame unchanged. stop delegates to the Recording.
 */
package app.recorder;

import app.gl.PassThroughFilter;
import app.pipeline.CallbackAdapter;

/**
 * The camera pipeline's recorder end point: while a {@link #recording} runs, each frame it draws goes to the
 * recording's video track; {@link #callback} hears when a recording has stopped.
 */
public class CameraRecorder extends PassThroughFilter
{
    public final String outputPath;
    public final boolean looping;
    public final boolean reversed;
    public CallbackAdapter callback;
    public Recording recording;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public Object resultCallback;
    public int videoWidth = 720;
    public int videoHeight = 1280;

    public CameraRecorder(String outputPath, boolean looping, boolean reversed)
    {
        this.outputPath = outputPath;
        this.looping = looping;
        this.reversed = reversed;
    }

    /** While the recording's video track takes frames, draws each one onto its surface too. */
    @Override
    public int draw(int texture)
    {
        VideoTrack track = recording == null ? null : (VideoTrack) recording.videoEncoder;
        // No recording, a recording without a video encoder, or a track that refuses the frame
        // skips drawing; the cast requires the video encoder to be a VideoTrack.
        if (track != null && track.beginFrame()) {
            super.draw(texture);
            track.endFrame();
        }
        return texture;
    }

    /** Stops the recording's tracks; the callback then saves it. */
    public void stop()
    {
        if (recording != null) {
            recording.stopRecording();
        }
    }
}
