package app.recorder;

/** One track's encoder of a recording. */
public abstract class MediaEncoder
{
    public final Recording recording;

    protected MediaEncoder(Recording recording)
    {
        this.recording = recording;
    }

    public abstract void prepare() throws Exception;

    /** Starts encoding; true when it started. */
    public abstract boolean startRecording();

    public abstract void stopRecording();
}
