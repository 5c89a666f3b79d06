/*
 * Builds and copies the editors' filters through static methods only. createFilters makes the
 * whole catalogue for one size. createFilter makes a fresh render matching a catalogue entry at a
 * chosen strength. forSize copies an adjustment filter's values into a new filter of another size.
 */
package app.filters;

import android.content.Context;

import java.util.ArrayList;

import app.gl.GpuFilter;
import app.gl.filter.ColorGradeFilter;
import app.gl.filter.ExposureFilter;
import app.gl.filter.VignetteFilter;
import app.graphics.ColorPalette;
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
        // The list always holds the identity entry first, then one duotone entry per ColorPalette
        // constant in declaration order, then the exposure entry last. Its length is therefore the
        // number of palettes plus two.
        ArrayList<FilterBean> filters = new ArrayList<>();
        filters.add(new FilterBean(new GpuFilter(), context.getString(FilterType.ORIGINAL.label), false, size, false, false, -1, 1f, 1f, 0f, FilterType.ORIGINAL));
        for (ColorPalette palette : ColorPalette.values()) {
            // The shown name is the constant's name with underscores turned into spaces, so
            // SOME_NAME is shown as SOME NAME.
            filters.add(new FilterBean(new ColorGradeFilter(size, palette.primaryColor, palette.secondaryColor), palette.name().replace('_', ' '),
                    false, size, true, false, -1, 1f, 1f, 0f, FilterType.DUOTONE));
        }
        // The exposure entry passes 2f where every other entry passes 1f, and it loads its shader
        // from the path shaders/exposure.glsl.
        filters.add(new FilterBean(new ExposureFilter(context, "shaders/exposure.glsl", size), context.getString(FilterType.EXPOSURE.label),
                false, size, true, false, -1, 2f, 1f, 0f, FilterType.EXPOSURE));
        return filters;
    }

    /** A new render of the bean's filter at the property's strength. */
    public static GpuFilter createFilter(Context context, FilterBean bean, FilterProperty property)
    {
        GpuFilter render = bean.getFilterRender();
        GpuFilter filter;
        // The bean's render serves only as a template: a new instance is built from its colours or
        // its first shader name, so the returned filter is a separate object from the catalogue's.
        if (render instanceof ColorGradeFilter) {
            filter = new ColorGradeFilter(bean.getSourceSize(), ((ColorGradeFilter) render).startColor, ((ColorGradeFilter) render).endColor);
        } else if (render instanceof ExposureFilter) {
            filter = new ExposureFilter(context, ((ExposureFilter) render).shaderNames[0], bean.getSourceSize());
        } else {
            // Any other render, including the identity entry's, becomes a plain GpuFilter.
            filter = new GpuFilter();
        }
        filter.setIntensity(property.getValue());
        return filter;
    }

    /** A new adjustment filter of that size with the adjustment's values. */
    public static VignetteFilter forSize(VignetteFilter adjustment, Size size)
    {
        // Only these eight fields are carried over, and everything else starts at what the
        // VignetteFilter constructor sets, so a new adjustment field must be copied here too.
        VignetteFilter filter = new VignetteFilter(size);
        filter.brightness = adjustment.brightness;
        filter.contrast = adjustment.contrast;
        filter.saturation = adjustment.saturation;
        filter.balance = adjustment.balance;
        filter.vignette = adjustment.vignette;
        filter.grain = adjustment.grain;
        filter.sharpness = adjustment.sharpness;
        filter.vibrance = adjustment.vibrance;
        return filter;
    }
}
