/*
 * Feeds a start colour, an end colour and an intensity into a GPU shader program as float
 * uniforms. The constructor unpacks both packed colours into red, green and blue floats and sets
 * the shader source. onInit then looks up each uniform location in programHandle, and bindUniforms
 * pushes the stored values on every call. onInit must run before bindUniforms, since until then
 * every location field holds 0.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GpuFilter;

import app.graphics.RgbColor;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.utils.pojos.Size;

public final class ColorGradeFilter extends GpuFilter {

    /**
     * The constructor, the only one, overwrites all six start and end channels, so only
     * intensity's 1 survives as an initial value.
     */
    public float
            intensity = 1f,
            startRed = .984f,
            startGreen = .941f,
            startBlue = .098f,
            endRed = .004f,
            endGreen = .671f,
            endBlue = .427f;

    /**
     * Kept as given; bindUniforms reads only the float channels, so reassigning these later does
     * not change what the shader receives.
     */
    public int startColor;
    public int endColor;

    public ColorGradeFilter(Size size, int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        RgbColor startRgb = new RgbColor(startColor);
        startRed = startRgb.red;
        startGreen = startRgb.green;
        startBlue = startRgb.blue;
        RgbColor endRgb = new RgbColor(endColor);
        endRed = endRgb.red;
        endGreen = endRgb.green;
        endBlue = endRgb.blue;
        this.size = size;
        shaderSource = AppUtils.hiddenText(-25782504770636L);
    }

    /**
     * Read on each bindUniforms, so the width and height uniforms follow whatever the Size getters
     * return at draw time.
     */
    public final Size size;

    // - Uniform Locations -
    public int widthLocation;
    public int heightLocation;
    public int intensityLocation;
    public int startRedLocation;
    public int startGreenLocation;
    public int startBlueLocation;
    public int endRedLocation;
    public int endGreenLocation;
    public int endBlueLocation;

    /**
     * glUniform1f writes to the program currently in use, so this only takes effect while this
     * filter's program is bound.
     */
    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Update uniforms.
        GLES20.glUniform1f(widthLocation, size.getWidth());
        GLES20.glUniform1f(heightLocation, size.getHeight());
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(startRedLocation, startRed);
        GLES20.glUniform1f(startGreenLocation, startGreen);
        GLES20.glUniform1f(startBlueLocation, startBlue);
        GLES20.glUniform1f(endRedLocation, endRed);
        GLES20.glUniform1f(endGreenLocation, endGreen);
        GLES20.glUniform1f(endBlueLocation, endBlue);
    }

    /**
     * programHandle is read only after super.onInit() returns; glGetUniformLocation yields -1 for
     * a name the program does not use, and GL ignores glUniform1f at -1, so such a uniform keeps
     * its shader default.
     */
    @Override
    public void onInit() {
        super.onInit();
        // Obtain uniform locations.
        widthLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31756804279372L));
        heightLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31782574083148L));
        intensityLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31812638854220L));
        startRedLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31855588527180L));
        startGreenLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31907128134732L));
        startBlueLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-31958667742284L));
        endRedLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-32010207349836L));
        endGreenLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-32066041924684L));
        endBlueLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-32121876499532L));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Only stores the value; it reaches the GPU on the next bindUniforms call.
     */
    @Override
    public void setIntensity(float value) {
        intensity = value;
    }
}
