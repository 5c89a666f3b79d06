/*
 * Checks the filter catalogue that FilterFactory.createFilters builds for a 30 x 20 size. The
 * first entry must be a plain GpuFilter that cannot be adjusted. Every entry must keep its default
 * between its minimum and maximum and own a render object that no other entry shares. Entries must
 * come grouped by FilterType, in the enum's declared order. Exposure renders are also initialised
 * to show that their shader source gets filled.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.gl.GpuFilter;
import app.gl.filter.ExposureFilter;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest
{
    @Test
    public void theCatalogueStartsWithTheIdentityAndKeepsItsRules()
    {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<FilterBean> filters = FilterFactory.createFilters(context, new Size(30, 20));
        assertEquals(GpuFilter.class, filters.get(0).getFilterRender().getClass());
        assertFalse(filters.get(0).isAdjustable());

        HashSet<GpuFilter> renders = new HashSet<>();
        List<FilterType> order = new ArrayList<>();
        for (FilterBean bean : filters) {
            // The filter name is the failure message, so a broken range names the entry that holds
            // it.
            assertTrue(bean.getFilterName(), bean.getMinValue() <= bean.getDefaultValue() && bean.getDefaultValue() <= bean.getMaxValue());
            // HashSet.add returns false on a repeat, so two entries sharing one render object fail
            // here.
            assertTrue(bean.getFilterName(), renders.add(bean.getFilterRender()));
            // Only a change of type is recorded, so A, A, B becomes [A, B]; a type that came back
            // later would appear twice and fail the check below.
            if (order.isEmpty() || order.get(order.size() - 1) != bean.getFilterType()) {
                order.add(bean.getFilterType());
            }
            if (bean.getFilterRender() instanceof ExposureFilter) {
                // onInit runs first, and only after it is shaderSource expected to be non-empty.
                bean.getFilterRender().onInit();
                assertFalse(bean.getFilterRender().shaderSource.isEmpty());
            }
        }
        assertEquals(List.of(FilterType.values()), order);
    }
}
