/*
 * Feeds a video into the render pipeline. onInit runs on the GL thread: it makes a texture, wraps
 * it in a SurfaceTexture, and points a looping MediaPlayer at it before preparing it
 * asynchronously. Each draw's bindUniforms latches the newest decoded frame into that texture,
 * which the OES shader samples. The prepared callback sets prepared, tells the optional listener,
 * and starts playback unless playWhenReady was cleared. release frees the player and resets
 * prepared.
 */
package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;

import app.player.OnPreparedListener;
import app.player.VideoPlayer;
import pipeline.PipelineStage;

/**
 * The video editor's start point: a looping player decodes the video into a texture, which this stage draws into its
 * framebuffer. The player is made and prepared on the GL thread, when the stage is first drawn.
 */
public class VideoInput extends PipelineStage
{
    /**
     * A SurfaceTexture's texture can only be read through an external-image sampler; a plain
     * sampler2D cannot read it.
     */
    public static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";

    public final Context context;
    public final Uri uri;
    public final OnPreparedListener preparedListener;
    public VideoPlayer player;
    public boolean prepared;
    public boolean playWhenReady = true;
    public SurfaceTexture surfaceTexture;

    public VideoInput(Context context, Uri uri, OnPreparedListener preparedListener)
    {
        this.context = context;
        this.uri = uri;
        this.preparedListener = preparedListener;
        // Set in the constructor so the source is already in place when onInit calls super.onInit.
        shaderSource = OES_SHADER;
    }

    @Override
    public void onInit()
    {
        super.onInit();
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // The generated name becomes the stage's input texture, which bindExternalTexture binds as
        // an external texture, not a 2D one.
        inputTexture = texture[0];
        surfaceTexture = new SurfaceTexture(inputTexture);
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = new VideoPlayer(mediaPlayer);
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalStateException("video " + uri, e);
        }
        // Decoded frames go to the SurfaceTexture; they reach the texture only when
        // bindExternalTexture calls updateTexImage.
        mediaPlayer.setSurface(new Surface(surfaceTexture));
        mediaPlayer.setLooping(true);
        // The listener gets the VideoPlayer before start is called. If playWhenReady is cleared
        // before this callback, the video stays paused.
        mediaPlayer.setOnPreparedListener(prepared -> {
            this.prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
            if (playWhenReady) {
                prepared.start();
            }
        });
        // prepareAsync returns at once, so draws can run before any frame is decoded; prepared
        // stays false until the callback above.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void bindUniforms()
    {
        bindExternalTexture(this, surfaceTexture);
    }

    /** Takes the newest frame of a stage's external texture and binds it for the stage's draw. */
    public static void bindExternalTexture(PipelineStage stage, SurfaceTexture surfaceTexture)
    {
        // updateTexImage must run on the thread whose GL context owns the texture; it latches the
        // newest frame, or keeps the last one if none has arrived.
        surfaceTexture.updateTexImage();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, stage.inputTexture);
        // Sampler unit 0 matches the GL_TEXTURE0 made active above.
        GLES20.glUniform1i(stage.inputTextureHandle, 0);
    }

    @Override
    public void release()
    {
        super.release();
        // The null check means a second release, or a release before onInit, does nothing beyond
        // super.release.
        if (player != null) {
            player.mediaPlayer.release();
            player = null;
            prepared = false;
        }
    }
}
