// Stand-in for the image-picker library's builder (the library is not served): see stubs/README.md.
package imagepicker;

import android.app.Activity;

/** The picker's settings before it is made. */
public final class ImagePickerBuilder
{
    public final Activity activity;
    public boolean useChooser;
    public boolean allowMultiple;

    public ImagePickerBuilder(Activity activity)
    {
        this.activity = activity;
    }
}
