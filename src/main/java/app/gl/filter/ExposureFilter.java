/*
 * A shader-file filter that sends the view size and one exposure value to its program as float
 * uniforms, looking up their locations once in onInit and setting them on each bindUniforms.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.utils.AppUtils;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

import shader.ShaderFileFilter;

public final class ExposureFilter extends ShaderFileFilter {

    /**
     * Static, so every ExposureFilter shares it: setIntensity on any instance changes what all of
     * them send, and the value outlives the instances.
     */
    public static float exposure = 1f;

    public ExposureFilter(final Context context, String shader, Size size) {
        // The single shader name is wrapped in a one-element array for the ShaderFileFilter
        // constructor.
        super(context, new String[]{shader});
        this.size = size;
    }

    public final Size size;

    // - Uniform Locations -
    public int widthLocation;
    public int heightLocation;
    public int exposureLocation;

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Update uniforms.
        GLES20.glUniform1f(widthLocation, size.getWidth());
        GLES20.glUniform1f(heightLocation, size.getHeight());
        GLES20.glUniform1f(exposureLocation, exposure);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Obtain uniform locations.
        widthLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-25688015490124L));
        heightLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-25713785293900L));
        exposureLocation = GLES20.glGetUniformLocation(programHandle, AppUtils.hiddenText(-25743850064972L));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public String getName() {
        return AppUtils.hiddenText(-17334304099404L);
    }

    @Override
    public void setIntensity(float value) {
        exposure = value;
    }
}
