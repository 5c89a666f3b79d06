package app.filters;

import android.content.Context;

import java.util.ArrayList;

import app.gl.GpuFilter;
import app.gl.filter.VignetteFilter;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;
import maa.colorgram.photo_video_editor.utils.pojos.FilterProperty;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/** The filter catalogue. */
public final class FilterFactory
{
    private FilterFactory()
    {
    }

    /** Every filter, each with its own render at that size: the identity first, then by category. */
    public static ArrayList<FilterBean> createFilters(Context context, Size size)
    {
        throw new UnsupportedOperationException("issue 7");
    }

    /** A new render of the bean's filter at the property's strength. */
    public static GpuFilter createFilter(Context context, FilterBean bean, FilterProperty property)
    {
        throw new UnsupportedOperationException("issue 9");
    }

    /** A new adjustment filter of that size with the adjustment's values. */
    public static VignetteFilter forSize(VignetteFilter adjustment, Size size)
    {
        throw new UnsupportedOperationException("issue 9");
    }
}
