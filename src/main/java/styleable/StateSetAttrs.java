/*
 * Index order matters: position 0 is the colour, 1 and 2 are the platform alpha and lStar, and 3
 * and 4 are the app's own alpha and lStar attributes.
 */
package styleable;

import maa.colorgram.photo_video_editor.R;

/** The attributes of a colour state list's item, in the order the inflater reads them by index. */
public final class StateSetAttrs
{
    public static final int[] COLOR_STATE_LIST_ITEM = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar};

    private StateSetAttrs()
    {
    }
}
