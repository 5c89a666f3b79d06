package app.gl.filter;

import android.opengl.GLES20;

import com.bumptech.glide.d_2;

import gl.GpuFilter;

import maa.colorgram.photo_video_editor.utils.pojos.Size;

/**
 * Single-pass adjustment filter. Every public value below is written to the shader on each
 * bindUniforms, so a change takes effect on the next draw.
 */
public final class VignetteFilter extends GpuFilter {

    /**
     * Current values, passed to the shader unchanged; nothing in this class clamps them to the
     * limits below.
     */
    public float
            exposure = 0f,
            contrast = 1f,
            saturation = 1f,
            temperature = 0f,
            vignette = .75f,
            grain = 0f,
            sharpness = 0f,
            fade = 0f;

    public VignetteFilter(Size size) {
        this.size = size;
        shaderSource = d_2.X(-4111060044L);
    }

    public final Size size;

    /**
     * These limits and scales are not read anywhere inside this class.
     */
    public final float
            maxExposure = 1f,
            maxContrast = 1f,
            maxSaturation = .75f,
            minTemperature = -.5f,
            maxTemperature = .5f,
            minVignette = -1f,
            maxVignette = .75f,
            minGrain = -.8f,
            maxGrain = .5f,
            maxSharpness = 4f,
            sharpnessScale = 2.5f,
            maxFade = 1f,
            minFade = .3f,
            fadeScale = 2.5f,
            vignetteScale = 2f,
            grainScale = .5f;

    // - Uniform Locations -
    public int widthLocation;
    public int heightLocation;
    public int exposureLocation;
    public int contrastLocation;
    public int saturationLocation;
    public int temperatureLocation;
    public int vignetteLocation;
    public int grainLocation;
    public int sharpnessLocation;
    public int fadeLocation;

    @Override
    public void bindUniforms() {
        // The base bindings run first; each glUniform1f call below applies to whichever program is
        // currently in use.
        super.bindUniforms();
        // Update uniforms.
        GLES20.glUniform1f(widthLocation, size.getWidth());
        GLES20.glUniform1f(heightLocation, size.getHeight());
        GLES20.glUniform1f(exposureLocation, exposure);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(temperatureLocation, temperature);
        GLES20.glUniform1f(vignetteLocation, vignette);
        GLES20.glUniform1f(grainLocation, grain);
        GLES20.glUniform1f(sharpnessLocation, sharpness);
        GLES20.glUniform1f(fadeLocation, fade);
    }

    @Override
    public void onInit() {
        // Runs before the lookups below, which query programHandle.
        super.onInit();
        // Obtain uniform locations.
        widthLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-16793138220108L));
        heightLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-16818908023884L));
        exposureLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-16848972794956L));
        contrastLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-16917692271692L));
        saturationLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-16977821813836L));
        temperatureLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-17046541290572L));
        vignetteLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-17102375865420L));
        grainLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-17162505407564L));
        sharpnessLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-17209750047820L));
        fadeLocation = GLES20.glGetUniformLocation(programHandle, d_2.X(-17269879589964L));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
