/*
 * Sends eight adjustment values plus the view size to a GPU shader program as float uniforms.
 * onInit resolves the ten uniform locations from programHandle after the base initialisation.
 * bindUniforms then writes the current public field values on each call, so callers change an
 * adjustment by assigning its field. Fields and uniforms do not share names: brightness goes
 * through exposureLocation, balance through temperatureLocation and vibrance through fadeLocation.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GpuFilter;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.utils.pojos.Size;

public final class VignetteFilter extends GpuFilter {

    /**
     * brightness, balance, grain, sharpness and vibrance start at 0, while contrast and saturation
     * start at 1 and vignette at .75, matching the Default constants below.
     */
    public float
            brightness = 0f,
            contrast = 1f,
            saturation = 1f,
            balance = 0f,
            vignette = .75f,
            grain = 0f,
            sharpness = 0f,
            vibrance = 0f;

    public VignetteFilter(Size size) {
        this.size = size;
        // The Size is kept and read on every bindUniforms; the shader source comes from
        // AppUtils.hiddenText.
        shaderSource = AppUtils.hiddenText(-4111060044L);
    }

    public final Size size;

    /**
     * The editors' slider limits and neutral values; not read anywhere inside this class. Every
     * range holds its value's starting value.
     */
    public final float
            brightnessMin = -1f,
            brightnessMax = 1f,
            contrastMin = .5f,
            contrastMax = 2.5f,
            contrastDefault = 1f,
            saturationMax = 2f,
            saturationDefault = 1f,
            balanceMin = -.5f,
            balanceMax = .5f,
            vignetteMin = .3f,
            vignetteMax = 2.5f,
            vignetteDefault = .75f,
            grainMax = .5f,
            sharpnessMax = 4f,
            vibranceMin = -.8f,
            vibranceMax = .75f;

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

    /**
     * glUniform1f applies to the program currently in use, so this only takes effect while this
     * filter's program is bound; each field is sent as it stands at the call.
     */
    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Update uniforms.
        GLES20.glUniform1f(widthLocation, size.getWidth());
        GLES20.glUniform1f(heightLocation, size.getHeight());
        GLES20.glUniform1f(exposureLocation, brightness);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(temperatureLocation, balance);
        GLES20.glUniform1f(vignetteLocation, vignette);
        GLES20.glUniform1f(grainLocation, grain);
        GLES20.glUniform1f(sharpnessLocation, sharpness);
        GLES20.glUniform1f(fadeLocation, vibrance);
    }

    /**
     * programHandle is read only after super.onInit() returns; a name the program lacks yields -1,
     * and GL ignores writes to -1.
     */
    @Override
    public void onInit() {
        super.onInit();
        // Obtain uniform locations.
        widthLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-16793138220108L));
        heightLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-16818908023884L));
        exposureLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-16848972794956L));
        contrastLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-16917692271692L));
        saturationLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-16977821813836L));
        temperatureLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-17046541290572L));
        vignetteLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-17102375865420L));
        grainLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-17162505407564L));
        sharpnessLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-17209750047820L));
        fadeLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-17269879589964L));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
