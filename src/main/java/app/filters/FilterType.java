/*
 * Lists the three filter categories; each holds a string resource id that FilterFactory turns into
 * the category's label with getString.
 */
package app.filters;

import maa.colorgram.photo_video_editor.R;

/** The filter categories, in the order the category bar shows them. */
public enum FilterType
{
    ORIGINAL(R.string.filter_type_original),
    DUOTONE(R.string.filter_type_duotone),
    EXPOSURE(R.string.filter_type_exposure);

    /** The category's label. */
    public final int label;

    FilterType(int label)
    {
        this.label = label;
    }
}
