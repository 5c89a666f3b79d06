/*
 * Gives three generated R.styleable arrays fixed names in this package; each field refers to the
 * generated array itself, not a copy.
 */
package styleable;

import maa.colorgram.photo_video_editor.R;

/** The custom views' attribute sets; the views read them by index. */
public final class StyleableAttributes
{
    public static final int[] FLOAT_SEEK_BAR = R.styleable.FloatSeekBar;
    public static final int[] IMAGE_TEXT_BUTTON = R.styleable.ImageTextButton;
    public static final int[] FADING_EDGE_LAYOUT = R.styleable.FadingEdgeLayout;

    private StyleableAttributes()
    {
    }
}
