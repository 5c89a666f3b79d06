package camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import java.io.IOException;

import app.graphics.Renderer;
import maa.colorgram.photo_video_editor.utils.ezfilters.core.environment.SurfaceFitView;
import pipeline.PipelineStage;
import target.RenderTarget;
import video.VideoInput;

/** Builds the camera editor's pipeline: the camera's preview as the start point. */
public class CameraRenderer extends Renderer
{
    public final Camera camera;
    public final Camera.Size previewSize;

    public CameraRenderer(Camera camera, Camera.Size previewSize)
    {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    /**
     * The preview is landscape; the view shows it upright, so its aspect ratio is height over width, unless the view's
     * orientation mode is 1 (landscape), where the picture comes unrotated: width over height.
     */
    @Override
    public float getSpeed(RenderTarget target)
    {
        if (target instanceof SurfaceFitView && ((SurfaceFitView) target).orientationMode == 1) {
            return previewSize.width / (float) previewSize.height;
        }
        return previewSize.height / (float) previewSize.width;
    }

    @Override
    public PipelineStage createStage(RenderTarget target)
    {
        return new CameraInput();
    }

    /** The camera draws its preview into a texture, which this stage draws into its framebuffer. */
    final class CameraInput extends PipelineStage
    {
        private SurfaceTexture surfaceTexture;

        CameraInput()
        {
            shaderSource = VideoInput.OES_SHADER;
        }

        @Override
        public void onInit()
        {
            super.onInit();
            int[] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            inputTexture = texture[0];
            surfaceTexture = new SurfaceTexture(inputTexture);
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new IllegalStateException("camera preview", e);
            }
            camera.startPreview();
        }

        @Override
        public void bindUniforms()
        {
            VideoInput.bindExternalTexture(this, surfaceTexture);
        }
    }
}
