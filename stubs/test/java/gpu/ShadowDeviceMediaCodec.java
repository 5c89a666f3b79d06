// Stand-in for the device's video codecs (no codec under Robolectric): see stubs/README.md.
package gpu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric's MediaCodec shadow (each queued input buffer is copied to an output buffer) plus what a device's codecs
 * do with surfaces: a decoder configured with a surface made from a SurfaceTexture tells that texture of each buffer
 * released to be rendered; an encoder's input surface takes the frames swapped onto it ({@link ShadowDeviceEgl14}),
 * each queued as one input buffer holding the drawn picture at the encoder's size, cut to the buffer's size; signalEndOfInputStream queues the end of the stream. An avc
 * encoder's output format carries csd-0 (an SPS of the format's profile) and csd-1 (a PPS).
 */
@Implements(MediaCodec.class)
public class ShadowDeviceMediaCodec extends ShadowMediaCodec
{
    /** How long a frame waits for a free input buffer before the encoder is taken as stuck. */
    private static final long INPUT_WAIT_US = 1_000_000;
    private static final Map<Surface, MediaCodec> inputSurfaces = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private MediaCodec codec;
    private boolean encoder;
    private SurfaceTexture outputTexture;
    private long lastTimeUs;

    static MediaCodec encoderOf(Surface surface)
    {
        return inputSurfaces.get(surface);
    }

    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder)
    {
        super.__constructor__(name, nameIsType, encoder);
        this.encoder = encoder;
    }

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags)
    {
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        outputTexture = surface == null ? null : ShadowTextureSurface.textureOf(surface);
    }

    /**
     * Any codec in any state gets a surface here, while Android's MediaCodec throws
     * IllegalStateException unless it is called after configure and before start.
     */
    @Implementation
    protected Surface createInputSurface()
    {
        Surface surface = new Surface(new SurfaceTexture(false));
        inputSurfaces.put(surface, codec);
        return surface;
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render)
    {
        super.releaseOutputBuffer(index, render);
        if (render && outputTexture != null) {
            reflector(SurfaceTextureReflector.class).postEventFromNative(new WeakReference<>(outputTexture));
        }
    }

    /**
     * The render timestamp is ignored, while Android's MediaCodec gives it to the output surface
     * as the frame's time.
     */
    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, long renderTimestampNs)
    {
        releaseOutputBuffer(index, true);
    }

    /**
     * Android's MediaCodec meant this only for encoders fed through createInputSurface; here it
     * queues an empty end-of-stream buffer on any codec.
     */
    @Implementation
    protected void signalEndOfInputStream()
    {
        codec.queueInputBuffer(dequeueInput(), 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    @Implementation
    protected MediaFormat getOutputFormat()
    {
        MediaFormat format = super.getOutputFormat();
        if (encoder && MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME)) && !format.containsKey("csd-0")) {
            int profile = format.getInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            byte profileIdc = (byte) (profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh ? 100
                    : profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain ? 77 : 66);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, profileIdc}));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68}));
        }
        return format;
    }

    /** A frame swapped onto the input surface: the drawn picture at the encoder's size, at that time. */
    void queueFrame(long timeUs)
    {
        lastTimeUs = timeUs;
        MediaFormat format = getInputFormat();
        int index = dequeueInput();
        ByteBuffer input = codec.getInputBuffer(index);
        input.put(ShadowPassThroughGles20.read(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), input.remaining()));
        codec.queueInputBuffer(index, 0, input.position(), timeUs, 0);
    }

    private int dequeueInput()
    {
        int index = codec.dequeueInputBuffer(INPUT_WAIT_US);
        if (index < 0) {
            throw new IllegalStateException("The encoder's input buffers stay full");
        }
        return index;
    }

    @ForType(SurfaceTexture.class)
    interface SurfaceTextureReflector
    {
        @Static
        void postEventFromNative(WeakReference<SurfaceTexture> texture);
    }
}
