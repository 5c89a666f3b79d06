package app.recorder;

/** The recording's audio track: the microphone through an AAC encoder. */
public class AudioTrack extends MediaEncoder
{
    public final Object resultCallback;

    public AudioTrack(Recording recording, Object resultCallback)
    {
        super(recording);
        this.resultCallback = resultCallback;
        recording.audioEncoder = this;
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
