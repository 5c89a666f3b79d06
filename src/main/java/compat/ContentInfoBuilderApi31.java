package compat;

import android.content.ClipData;

/** The builder on API 31 and up; androidx.core's builder picks the platform's there. */
public class ContentInfoBuilderApi31 extends ContentInfoBuilderCompat
{
    public ContentInfoBuilderApi31(ClipData clip, int source)
    {
        super(clip, source);
    }
}
