/*
 * MediaMuxer takes tracks only before start and samples only after it, so formats are stored as
 * they arrive and writes are deferred until the muxer starts. Samples written before start are
 * kept as copies. After start they pass straight through, with the type mapped to the track index
 * the muxer returned.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The export's muxer: samples written before every track's format is known wait in a queue; once all are known
 * (video and audio for {@link #trackMode} 0, video alone for 1) the muxer starts and the queue is written.
 */
public class MuxerWrapper
{
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;

    public final MediaMuxer muxer;
    public int trackMode;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started;
    private final List<Object[]> queue = new ArrayList<>();

    public MuxerWrapper(MediaMuxer muxer)
    {
        this.muxer = muxer;
    }

    public boolean isStarted()
    {
        return started;
    }

    public void addTrack(int type, MediaFormat format)
    {
        if (type == AUDIO) {
            audioFormat = format;
        } else {
            videoFormat = format;
        }
        // Returns until every needed format is known. With trackMode 1, the audio format is never
        // waited for.
        if (videoFormat == null || (trackMode == 0 && audioFormat == null)) {
            return;
        }
        videoTrack = muxer.addTrack(videoFormat);
        if (trackMode == 0) {
            audioTrack = muxer.addTrack(audioFormat);
        }
        muxer.start();
        started = true;
        // Queued samples are written in arrival order, and only after the tracks exist, so each
        // type maps to a real track index.
        for (Object[] sample : queue) {
            write((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        queue.clear();
    }

    public void writeSampleData(int type, ByteBuffer data, MediaCodec.BufferInfo info)
    {
        if (started) {
            write(type, data, info);
            return;
        }
        // Copies only the valid bytes, from offset to offset+size, into a heap buffer and rebases
        // the info to offset 0. The source buffer's position and limit are changed in the process.
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        data.position(info.offset);
        data.limit(info.offset + info.size);
        copy.put(data).flip();
        MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        queue.add(new Object[]{type, copy, copyInfo});
    }

    private void write(int type, ByteBuffer data, MediaCodec.BufferInfo info)
    {
        muxer.writeSampleData(type == AUDIO ? audioTrack : videoTrack, data, info);
    }
}
