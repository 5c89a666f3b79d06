/*
 * Carries the current state of one applied filter: a numeric value, a color, an X/Y coordinate
 * pair, an animation flag and a blend-type index. All fields are set together in the constructor
 * and can then be read or replaced one at a time, with no checks.
 */
package maa.colorgram.photo_video_editor.utils.pojos;

import app.graphics.RgbColor;

public class FilterProperty {
    private float value;
    private RgbColor color;
    private float coordinateX;
    private float coordinateY;
    private boolean isAnimated;
    /**
     * The blend type is stored as an index. It is not range-checked here, so any int is accepted,
     * including negative ones.
     */
    private int blendTypeIndex;

    public FilterProperty(float value, RgbColor color, float coordinateX, float coordinateY, boolean isAnimated, int blendTypeIndex) {
        this.value = value;
        this.color = color;
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        this.isAnimated = isAnimated;
        this.blendTypeIndex = blendTypeIndex;
    }

    public int getBlendTypeIndex() {
        return this.blendTypeIndex;
    }

    public RgbColor getColor() {
        return this.color;
    }

    public float getCoordinateX() {
        return this.coordinateX;
    }

    public float getCoordinateY() {
        return this.coordinateY;
    }

    public float getValue() {
        return this.value;
    }

    public boolean isAnimated() {
        return this.isAnimated;
    }

    public void setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    public void setBlendTypeIndex(int blendTypeIndex) {
        this.blendTypeIndex = blendTypeIndex;
    }

    /**
     * This replaces the color reference, and a null is stored as given.
     */
    public void setColor(RgbColor color) {
        this.color = color;
    }

    public void setCoordinateX(float coordinateX) {
        this.coordinateX = coordinateX;
    }

    public void setCoordinateY(float coordinateY) {
        this.coordinateY = coordinateY;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
