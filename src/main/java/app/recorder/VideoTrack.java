package app.recorder;

/** The recording's video track: an H.264 encoder fed by the pipeline's frames. */
public class VideoTrack extends MediaEncoder
{
    public final Object resultCallback;
    public final int width;
    public final int height;

    public VideoTrack(Recording recording, Object resultCallback, int width, int height)
    {
        super(recording);
        this.resultCallback = resultCallback;
        this.width = width;
        this.height = height;
        recording.videoEncoder = this;
    }

    @Override
    public void prepare()
    {
        throw new UnsupportedOperationException("issue 10");
    }

    @Override
    public boolean startRecording()
    {
        throw new UnsupportedOperationException("issue 10");
    }

    @Override
    public void stopRecording()
    {
        throw new UnsupportedOperationException("issue 10");
    }
}
