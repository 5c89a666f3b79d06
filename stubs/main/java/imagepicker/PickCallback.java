// Stand-in for the image-picker library's result callback (the library is not served): see stubs/README.md.
package imagepicker;

import pl.aprilapps.easyphotopicker.MediaFile;

/** Receives the files the user picked. */
public interface PickCallback
{
    void onMediaPicked(MediaFile[] mediaFiles);
}
