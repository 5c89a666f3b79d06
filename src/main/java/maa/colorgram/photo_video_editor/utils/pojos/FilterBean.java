/*
 * Holds the settings for one GPU filter option: the GpuFilter that renders it, its name and type,
 * whether it animates, whether it is adjusted by slider or by touch, a chosen color, and a
 * minimum, default and maximum value. It is a plain mutable holder. The constructor sets every
 * field at once, and each field has a matching getter and setter, with no checks or derived
 * values.
 */
package maa.colorgram.photo_video_editor.utils.pojos;

import app.filters.FilterType;

import app.gl.GpuFilter;

public class FilterBean {
    private GpuFilter filterRender;
    private String filterName;
    private boolean isAnimatedFilter;
    private Size sourceSize;
    private boolean isAdjustable;
    private boolean isTouchToAdjust;
    /**
     * The color is kept as a plain int, and no format is imposed on it here.
     */
    private int selectedColor;
    /**
     * The three range values are stored as given. Nothing here clamps defaultValue between
     * minValue and maxValue or rejects a minimum above the maximum.
     */
    private float maxValue;
    private float defaultValue;
    private float minValue;
    private FilterType filterType;

    /**
     * The range arguments come in the order max, default, min. Because nothing checks them,
     * passing them as min, default, max stores the limits swapped without any error.
     */
    public FilterBean(GpuFilter filterRender, String filterName, boolean isAnimatedFilter, Size sourceSize, boolean isAdjustable, boolean isTouchToAdjust, int selectedColor, float maxValue, float defaultValue, float minValue, FilterType filterType) {
        this.filterRender = filterRender;
        this.filterName = filterName;
        this.isAnimatedFilter = isAnimatedFilter;
        this.sourceSize = sourceSize;
        this.isAdjustable = isAdjustable;
        this.isTouchToAdjust = isTouchToAdjust;
        this.selectedColor = selectedColor;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.filterType = filterType;
    }

    public float getDefaultValue() {
        return this.defaultValue;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public GpuFilter getFilterRender() {
        return this.filterRender;
    }

    public FilterType getFilterType() {
        return this.filterType;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    public Size getSourceSize() {
        return this.sourceSize;
    }

    public boolean isAdjustable() {
        return this.isAdjustable;
    }

    public boolean isAnimatedFilter() {
        return this.isAnimatedFilter;
    }

    public boolean isTouchToAdjust() {
        return this.isTouchToAdjust;
    }

    /**
     * Each setter replaces a single field without validation, so a change is visible to any other
     * code that holds the same bean reference.
     */
    public void setAdjustable(boolean isAdjustable) {
        this.isAdjustable = isAdjustable;
    }

    public void setAnimatedFilter(boolean isAnimatedFilter) {
        this.isAnimatedFilter = isAnimatedFilter;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterRender(GpuFilter filterRender) {
        this.filterRender = filterRender;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSourceSize(Size sourceSize) {
        this.sourceSize = sourceSize;
    }

    public void setTouchToAdjust(boolean isTouchToAdjust) {
        this.isTouchToAdjust = isTouchToAdjust;
    }
}
