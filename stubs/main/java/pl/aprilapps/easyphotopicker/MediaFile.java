// Stand-in for the image-picker library's picked file (the library is not served): see stubs/README.md.
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

/** A picked item: where it came from and the file it was copied to ({@link #file}). */
public final class MediaFile
{
    public final Uri uri;
    public final File file;

    public MediaFile(Uri uri, File file)
    {
        this.uri = uri;
        this.file = file;
    }
}
