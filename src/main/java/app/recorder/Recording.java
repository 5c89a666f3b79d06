package app.recorder;

/** A recording in progress: its file, its options and its video and audio encoders. */
public class Recording
{
    public final String outputPath;
    public Object options;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;

    public Recording(String outputPath)
    {
        this.outputPath = outputPath;
    }
}
