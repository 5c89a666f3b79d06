/*
 * Plain mutable fields without behaviour; nothing here checks or converts their values.
 */
package app.metadata;

/** What a video's metadata says of it. */
public class MetadataInfo
{
    public long duration;
    public int width;
    public int height;
    public int bitrate;
    public int rotation;
    public int trackCount;
    public String mimeType;
}
