/*
 * Re-encodes one video file into an MPEG-4 file, synchronously, on the calling thread. The
 * constructor opens a MediaExtractor on the source and finds its tracks. It records the display
 * size, swapping width and height for 90 or 270 degree rotation. setup builds a GL renderer with a
 * pass-through filter once, and both prepareFilters and transcode go through it. transcode reads
 * the source bitrate, then either steps the video TrackTranscoder alone or interleaves it with a
 * hand-driven audio path (extract, decode, remix channels, encode). Both paths read from the one
 * extractor and write to one MediaMuxer, and the muxer and extractor are released at the end.
 */
package app.transcode;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import app.gl.GlRenderer;
import app.gl.PassThroughFilter;

import app.utils.AppLog;

import java.io.IOException;
import java.util.List;

import pipeline.PipelineStage;
import java.nio.ShortBuffer;

import app.audio.AudioSample;
import app.audio.AudioConverter;
import app.audio.ChannelMixMode;
import app.audio.MuxerWrapper;
import app.audio.OutputSizeConfig;
import app.audio.TrackTranscoder;

import app.pipeline.CallbackAdapter;

import app.editor.VideoEditorCallbacks;

import app.media.TrackInfo;
import app.metadata.MetadataInfo;
import app.utils.AppUtils;

/**
 * 動画ファイルを解析し、エンコードを行うための準備をするクラス。
 * 実際の変換処理（デコード→レンダリング→エンコード）はここからトリガーされる。
 */
public final class VideoTranscoder {
    /**
     * Kept so the MediaMetadataRetriever calls in the constructor and in transcode can reopen the
     * same file.
     */
    public final String sourcePath;
    /**
     * Opened in the constructor and shared by the video TrackTranscoder and the audio loop, so
     * both tracks read from one sample stream.
     */
    public MediaExtractor extractor;
    /**
     * Stays null when the constructor fails or finds no tracks, and transcode then throws before
     * touching the renderer or muxer.
     */
    public TrackInfo trackInfo;
    public VideoEditorCallbacks frameHandler;
    public GlRenderer renderer;
    /**
     * Created in setup from width and height, so it holds the rotation-corrected size.
     */
    public OutputSizeConfig outputSize;
    /**
     * Display size after rotation, or 0 when no video format was read.
     */
    public int width, height;

    /**
     * Opening the source, finding tracks and reading the size all happen here, so the file must be
     * readable when the object is built.
     */
    public VideoTranscoder(String videoPath) {
        this.sourcePath = videoPath;
        extractor = new MediaExtractor();

        // Any failure here, including setDataSource, is only logged. trackInfo may stay null and
        // width and height stay 0, and transcode then fails without output.
        try {
            extractor.setDataSource(sourcePath);
            trackInfo = AppUtils.findTracks(extractor);

            // Width and height are set only when a video format was found, and otherwise keep
            // their default of 0.
            if (trackInfo != null && trackInfo.videoFormat != null) {
                int w = trackInfo.videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                int h = trackInfo.videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                int fileDegrees = 0;
                // The rotation is taken from the track format when present, and otherwise from the
                // container metadata.
                if (trackInfo.videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    fileDegrees = trackInfo.videoFormat.getInteger(MediaFormat.KEY_ROTATION);
                } else {
                    MediaMetadataRetriever r = new MediaMetadataRetriever();
                    try {
                        r.setDataSource(this.sourcePath);
                        // A missing rotation entry makes parseInt throw a NumberFormatException,
                        // which is caught below and leaves fileDegrees at 0.
                        fileDegrees = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        r.release();
                    }
                }
                // Swaps the two values with XOR, with no temporary. For 1920x1080 at 90 degrees: w
                // becomes 1920^1080, h becomes 1920, then w becomes 1080, giving 1080x1920.
                if (fileDegrees == 90 || fileDegrees == 270) {
                    w ^= h;
                    h ^= w;
                    w ^= h;
                }
                this.width = w;
                this.height = h;
            }
        } catch (Exception e) {
            // setDataSourceが失敗した場合もここで捕捉
            e.printStackTrace();
        }
    }

    /** The filters the export draws, in order; there once {@link #prepareFilters()} has run. */
    public List<PipelineStage> filterChain;

    /** Builds the export pipeline and opens its filter chain. */
    public final void prepareFilters() {
        // setup returns early when a renderer already exists, so calling this repeatedly does not
        // rebuild the pipeline.
        setup();
        filterChain = renderer.stages;
    }

    /**
     * Idempotent: the renderer check makes every call after the first a no-op, which is why
     * transcode can call it even after prepareFilters has run.
     */
    public final void setup() {
        if (renderer != null) return; // 既に初期化済み

        outputSize = new OutputSizeConfig();
        // Uses the rotation-corrected size from the constructor, so a portrait source gets a
        // portrait output.
        outputSize.setSize(this.width, this.height);

        renderer = new GlRenderer();
        renderer.init();
        renderer.setOutputConfig(outputSize);

        renderer.addFilter(new PassThroughFilter());
    }

    /**
     * 準備された動画を変換し、指定されたパスへ出力する。
     * 変換処理は同期的に実行する。
     * @param outputFilePath 出力先ファイルのパス
     */
    public final void transcode(String outputFilePath) throws IOException {
        // The size is copied before the track check and before setup, and this same pair is used
        // for the renderer and the encoder format.
        int w = this.width;
        int h = this.height;
        // Without a video track there is nothing to export: the export fails.
        if (trackInfo == null || trackInfo.videoFormat == null) throw new IOException("No video track in " + sourcePath);

        setup();
        // The renderer size is set on every call, even when setup returned early.
        renderer.setVideoSize(w, h);
        renderer.transcoding = true;

        MetadataInfo metadata;

        final String videoPath = this.sourcePath;

        // A second retriever reads container-level metadata. Only the bitrate is used further down
        // in this method.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            // 各キーから文字列を取得
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String trackCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);

            metadata = new MetadataInfo();
            long duration = 0L;
            // An empty or missing duration string leaves the duration at 0 without attempting to
            // parse it.
            if (!TextUtils.isEmpty(durationStr)) {
                try {
                    duration = Long.parseLong(durationStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            metadata.duration = duration;
            metadata.width = AppUtils.parseIntOr(0, widthStr);
            metadata.height = AppUtils.parseIntOr(0, heightStr);
            // Bitrate is passed 1 as its first argument, where the other fields pass 0.
            metadata.bitrate = AppUtils.parseIntOr(1, bitrateStr);
            metadata.rotation = AppUtils.parseIntOr(0, rotationStr);
            metadata.trackCount = AppUtils.parseIntOr(0, trackCountStr);
            metadata.mimeType = mimeType;

        } catch (RuntimeException e) {
            e.printStackTrace();
            metadata = new MetadataInfo(); // エラー時も空オブジェクトを渡す
        } finally {
            try {
                // MediaMetadataRetriever.release is declared to throw IOException, so the
                // exception is rethrown unchecked.
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // The output video format takes the rotation-corrected size and the bitrate read from the
        // container.
        MediaFormat outputVideoFormat = AppUtils.videoFormat(w, h, metadata.bitrate);

        // Constructing the muxer creates or overwrites the output file, before any track is added.
        MediaMuxer muxer = new MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MuxerWrapper muxerWrapper = new MuxerWrapper(muxer);

        // The branch depends only on whether an audio track was found. Without one, only the video
        // transcoder runs.
        if (trackInfo.audioFormat != null) {
            //--- 音声処理フロー ---
            int sampleRate = 44100;
            // Each format key falls back to its default (44100 Hz, stereo mask, 2 channels) when
            // reading it throws, for example because the key is absent.
            try { sampleRate = trackInfo.audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); } catch (Exception ignored) {}
            int channelMask = AudioFormat.CHANNEL_IN_STEREO;
            try { channelMask = trackInfo.audioFormat.getInteger("channel-mask"); } catch (Exception ignored) {}
            int channelCount = 2;
            try { channelCount = trackInfo.audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); } catch (Exception ignored) {}
            MediaFormat outputAudioFormat = AppUtils.audioFormat(sampleRate, channelMask, channelCount);

            // This path sets trackMode 0 and adds its audio track as index 2 later. The video-only
            // path below sets 1.
            muxerWrapper.trackMode = 0;
            TrackTranscoder videoTrackTranscoder = new TrackTranscoder(extractor, trackInfo.videoTrackIndex, outputVideoFormat, muxerWrapper, new CallbackAdapter(13, this));
            videoTrackTranscoder.start();

            // Audio reads from the same extractor as video. Step [D] therefore waits whenever the
            // next sample belongs to another track, until the video side has advanced past it.
            MediaExtractor audioExtractor = extractor;
            int audioTrackIndex = trackInfo.audioTrackIndex;
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            // The audio track is selected on the shared extractor, so its samples are interleaved
            // with the video samples.
            audioExtractor.selectTrack(audioTrackIndex);
            // The encoder gets the built output format and the decoder gets the source track
            // format, and the two are joined only through the AudioConverter.
            MediaCodec audioEncoder = MediaCodec.createEncoderByType(outputAudioFormat.getString(MediaFormat.KEY_MIME));
            audioEncoder.configure(outputAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
            MediaFormat sourceAudioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            MediaCodec audioDecoder = MediaCodec.createDecoderByType(sourceAudioFormat.getString(MediaFormat.KEY_MIME));
            audioDecoder.configure(sourceAudioFormat, null, null, 0);
            audioDecoder.start();
            // The converter holds the queue of decoded samples, the overflow sample, the sample
            // pool and the current channel mix mode. Steps [B] and [C] below communicate through
            // these.
            AudioConverter audioConverter = new AudioConverter(audioDecoder, audioEncoder, outputAudioFormat);

            //--- メインループ ---
            MediaFormat encoderOutputAudioFormat = null; // エンコーダの実際の出力フォーマットを保持する変数
            // The three flags end the audio stages in order: extractor input, then decoder output,
            // then encoder output. The loop exits on the last one.
            boolean audioEncoderDone = false; // オーディオエンコーダからの出力が完了したか
            boolean audioDecoderDone = false; // オーディオデコーダからの出力が完了したか
            boolean audioExtractorDone = false; // オーディオエクストラクターからの入力が完了したか

            // 映像と音声の両方の出力が完了するまで続ける
            while (!videoTrackTranscoder.finished || !audioEncoderDone) {
                boolean processedSomething;

                // 映像側で処理がなかったときだけ音声を処理する
                if (!videoTrackTranscoder.step()) {
                    boolean audioProcessed = false;

                    // [A] エンコーダ出力をマルチプレクサへ書き出す
                    while (true) {
                        boolean encoderOutputAvailable;
                        if (!audioEncoderDone) {
                            // A timeout of 0 makes the dequeue non-blocking, so an idle encoder
                            // yields INFO_TRY_AGAIN_LATER and ends step [A].
                            int encoderStatus = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);

                            if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                encoderOutputAvailable = true;
                            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // A second format change throws, because the audio track has
                                // already been added to the muxer under index 2.
                                if (encoderOutputAudioFormat != null) throw new RuntimeException("Audio output format changed twice.");
                                encoderOutputAudioFormat = audioEncoder.getOutputFormat();
                                muxerWrapper.addTrack(2, encoderOutputAudioFormat); // マルチプレクサにトラック追加を通知
                                encoderOutputAvailable = true;
                            } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                encoderOutputAvailable = false;
                            } else {
                                // A data buffer arriving before any format change throws, since no
                                // muxer track exists yet to write it to.
                                if (encoderOutputAudioFormat == null) throw new RuntimeException("Could not determine actual output format.");
                                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    // The end-of-stream buffer is reset to zero size and time,
                                    // keeping its flags, so it carries no payload.
                                    audioBufferInfo.set(0, 0, 0L, audioBufferInfo.flags);
                                    audioEncoderDone = true;
                                }
                                // Codec-config buffers are released unwritten. For MediaMuxer,
                                // codec-specific data travels in the track format already added.
                                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    audioEncoder.releaseOutputBuffer(encoderStatus, false);
                                } else {
                                    // マルチプレクサに書き出し指示
                                    muxerWrapper.writeSampleData(2, audioEncoder.getOutputBuffer(encoderStatus), audioBufferInfo);
                                    audioEncoder.releaseOutputBuffer(encoderStatus, false);
                                }
                                encoderOutputAvailable = true;
                            }
                        } else {
                            encoderOutputAvailable = false;
                        }
                        if (!encoderOutputAvailable) {
                            break;
                        }
                        audioProcessed = true;
                    }

                    // [B] デコーダ出力を変換器へ渡す
                    // 0: 出力なし, 1: 続けて取り出す, 2: バッファを1つ渡したので抜ける
                    int decoderResult;
                    // Repeats while the status is a buffers-changed or format change (1). It stops
                    // after one real buffer (2) or none (0), so step [C] can drain each buffer
                    // before the next arrives.
                    do {
                        if (!audioDecoderDone) {
                            int decoderStatus = audioDecoder.dequeueOutputBuffer(audioBufferInfo, 0);

                            if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                decoderResult = 1;
                            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat newFormat = audioDecoder.getOutputFormat();
                                // AudioConverter内部のフォーマット情報を更新
                                audioConverter.inputFormat = newFormat;
                                // Only a warning is logged on a rate mismatch, and the decoded
                                // rate is still used for the timestamp arithmetic in step [C].
                                audioConverter.inputSampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                MediaFormat outputFormat = audioConverter.outputFormat;
                                int outSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                if (audioConverter.inputSampleRate != outSampleRate) {
                                    // サンプリングレートの変換は未対応
                                    AppLog.log("COLORGRAM_TAG", "Audio sample rate conversion not supported yet.");
                                }
                                audioConverter.inputChannelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                int outChannelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                audioConverter.outputChannelCount = outChannelCount;

                                // Picks the remix from the channel counts. For example, 6 in and 2
                                // out gives DOWNMIX, 1 in and 2 out gives UPMIX, and 2 and 2 gives
                                // PASSTHROUGH.
                                if (audioConverter.inputChannelCount > audioConverter.outputChannelCount) audioConverter.channelMixMode = ChannelMixMode.DOWNMIX;
                                else if (audioConverter.inputChannelCount < audioConverter.outputChannelCount) audioConverter.channelMixMode = ChannelMixMode.UPMIX;
                                else audioConverter.channelMixMode = ChannelMixMode.PASSTHROUGH;
                                // The overflow start time is reset whenever the decoder format
                                // changes.
                                audioConverter.overflow.presentationTimeUs = 0;
                                decoderResult = 1;
                            } else if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                decoderResult = 0;
                            } else {
                                // A buffer with data goes to the converter, an empty one straight
                                // back to the decoder; the end of the stream follows its data.
                                if (audioBufferInfo.size > 0) {
                                    // The decoder output buffer stays held here and is released
                                    // only in step [C], after its samples have been remixed into
                                    // an encoder buffer.
                                    audioConverter.queueDecodedBuffer(decoderStatus, audioBufferInfo.presentationTimeUs);
                                } else {
                                    audioDecoder.releaseOutputBuffer(decoderStatus, false);
                                }
                                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    // The index -1 is the end-of-stream marker that step [C] tests
                                    // with bufferIndex != -1.
                                    audioConverter.queueDecodedBuffer(-1, 0); // エンコーダにEOSを通知
                                    audioDecoderDone = true;
                                }
                                decoderResult = 2;
                            }
                        } else {
                            decoderResult = 0;
                        }
                        if (decoderResult != 0) {
                            audioProcessed = true;
                        }
                    } while (decoderResult == 1);

                    // [C] 変換済みPCMをエンコーダへ渡す
                    while (true) {
                        // Overflow left over from a sample too long for one encoder buffer is sent
                        // before any new queued sample, which keeps the audio in order.
                        AudioSample overflow = audioConverter.overflow;
                        boolean hasOverflow = overflow.data != null && overflow.data.hasRemaining();
                        boolean encoderInputQueued;
                        if (!audioConverter.pendingSamples.isEmpty() || hasOverflow) {
                            int encoderInputIndex = audioConverter.encoder.dequeueInputBuffer(0);
                            if (encoderInputIndex >= 0) {
                                ShortBuffer inputBuffer = audioConverter.encoder.getInputBuffer(encoderInputIndex).asShortBuffer();

                                if (hasOverflow) {
                                    // 前回入りきらなかったデータを先に送る
                                    ShortBuffer pendingShortBuffer = overflow.data;
                                    int overflowLimit = pendingShortBuffer.limit();
                                    int overflowRemaining = pendingShortBuffer.remaining();
                                    // Time of the first unsent short: the offset is turned into
                                    // microseconds and added to the overflow start. For example,
                                    // position 4410 at 44100 Hz and 2 channels gives 50000 µs
                                    // after the start.
                                    long pts = (long) pendingShortBuffer.position() * 1_000_000L
                                            / audioConverter.inputSampleRate / audioConverter.outputChannelCount
                                            + overflow.presentationTimeUs;

                                    inputBuffer.clear();
                                    // ShortBuffer.put throws if the source has more remaining than
                                    // the destination has room, so the source limit is narrowed
                                    // before copying; what does not fit stays for the next buffer.
                                    pendingShortBuffer.limit(pendingShortBuffer.position() + Math.min(overflowRemaining, inputBuffer.capacity()));
                                    inputBuffer.put(pendingShortBuffer); // pendingから可能な限りデータを送る

                                    // Restoring the limit after the copy leaves the unsent shorts
                                    // between position and limit, so hasOverflow stays true until
                                    // they are all sent.
                                    pendingShortBuffer.limit(overflowLimit);

                                    // The encoder takes a size in bytes, so the count of shorts
                                    // written is multiplied by Short.BYTES.
                                    audioConverter.encoder.queueInputBuffer(encoderInputIndex, 0, inputBuffer.position() * Short.BYTES, pts, 0);
                                    encoderInputQueued = true;
                                } else {
                                    AudioSample sample = audioConverter.pendingSamples.poll();
                                    // A real decoded sample, as opposed to the -1 end-of-stream
                                    // marker queued in step [B].
                                    if (sample.bufferIndex != -1) {
                                        ShortBuffer src = sample.data;
                                        ShortBuffer dst = overflow.data;

                                        inputBuffer.clear();
                                        // clear resets the position to 0 and the limit to the
                                        // capacity, so the whole backing buffer is read as
                                        // samples.
                                        src.clear();
                                        // The source limit is cut to the encoder buffer capacity
                                        // so that remix stops there, and the rest is carried into
                                        // overflow.
                                        if (src.remaining() > inputBuffer.remaining()) {
                                            // 入りきらない分は次のバッファに持ち越す
                                            src.limit(inputBuffer.capacity());
                                            audioConverter.channelMixMode.remix(src, inputBuffer);
                                            // Reopening the limit leaves the unconsumed shorts
                                            // between position and capacity for the second remix
                                            // into overflow.
                                            src.limit(src.capacity());
                                            // For example, 4096 shorts consumed at 44100 Hz and 2
                                            // channels gives 4,096,000,000 / 44100 = 92879, then /
                                            // 2 = 46439 µs.
                                            long consumedDurationUs = (long) src.position() * 1_000_000L
                                                    / audioConverter.inputSampleRate / audioConverter.inputChannelCount;

                                            // 未処理のサンプルを pending バッファにコピー
                                            dst.clear();
                                            // The remainder goes into the converter's own overflow
                                            // buffer. flip then makes it readable from 0 on the
                                            // next pass.
                                            audioConverter.channelMixMode.remix(src, dst);
                                            dst.flip();
                                            // The overflow starts where the sent part ended, and
                                            // step [C] later offsets this value by the overflow
                                            // read position.
                                            overflow.presentationTimeUs = sample.presentationTimeUs + consumedDurationUs;
                                        } else {
                                            // サンプル全体がinputBufferに収まる
                                            audioConverter.channelMixMode.remix(src, inputBuffer);
                                        }

                                        // After queuing, the decoder buffer behind the sample is
                                        // released and the sample returned to samplePool. By then
                                        // every short has been copied into the encoder buffer or
                                        // into overflow.
                                        audioConverter.encoder.queueInputBuffer(encoderInputIndex, 0, inputBuffer.position() * Short.BYTES, sample.presentationTimeUs, 0);
                                        // オーディオデコーダから出力バッファを解放
                                        audioConverter.decoder.releaseOutputBuffer(sample.bufferIndex, false);
                                        // 空のAudioSampleをプールに戻す
                                        audioConverter.samplePool.add(sample);
                                        encoderInputQueued = true;
                                    } else {
                                        // デコーダ出力がEOSに達した
                                        audioConverter.encoder.queueInputBuffer(encoderInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        // Reporting nothing queued ends step [C] once
                                        // end-of-stream has been sent to the encoder. The marker
                                        // sample is not returned to the pool.
                                        encoderInputQueued = false;
                                    }
                                }
                            } else {
                                encoderInputQueued = false;
                            }
                        } else {
                            encoderInputQueued = false;
                        }
                        if (!encoderInputQueued) {
                            break;
                        }
                        audioProcessed = true;
                    }

                    // [D] エクストラクターから圧縮音声をデコーダへ渡す
                    while (true) {
                        boolean decoderInputQueued;
                        if (!audioExtractorDone) {
                            // A negative index means the extractor has no samples left, which
                            // leads to the end-of-stream branch below.
                            int sampleTrackIndex = audioExtractor.getSampleTrackIndex();
                            // A sample of another track is left in place for the video transcoder,
                            // and this step queues nothing on this pass.
                            if (sampleTrackIndex < 0 || sampleTrackIndex == audioTrackIndex) {
                                int decoderInputIndex = audioDecoder.dequeueInputBuffer(0);

                                if (decoderInputIndex >= 0) {
                                    if (sampleTrackIndex >= 0) {
                                        // サンプルを読み込み
                                        int sampleSize = audioExtractor.readSampleData(audioDecoder.getInputBuffer(decoderInputIndex), 0);
                                        // Only the key-frame bit of the extractor flags is passed
                                        // on to the decoder.
                                        boolean isKeyframe = (audioExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                                        int keyframeFlag = isKeyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                                        // デコーダにキューイング
                                        audioDecoder.queueInputBuffer(decoderInputIndex, 0, sampleSize, audioExtractor.getSampleTime(), keyframeFlag);
                                        // Advancing the extractor moves the shared read position
                                        // for both tracks, so the next sample may belong to video.
                                        audioExtractor.advance();
                                        decoderInputQueued = true;
                                    } else {
                                        // End-of-stream is queued on an empty input buffer, and
                                        // only once, because the done flag stops further input.
                                        audioDecoder.queueInputBuffer(decoderInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        audioExtractorDone = true;
                                        decoderInputQueued = false;
                                    }
                                } else {
                                    decoderInputQueued = false;
                                }
                            } else {
                                decoderInputQueued = false;
                            }
                        } else {
                            decoderInputQueued = false;
                        }
                        if (!decoderInputQueued) {
                            break;
                        }
                        audioProcessed = true;
                    }

                    // True when any of steps [A]–[D] moved data, which decides whether the loop
                    // sleeps.
                    processedSomething = audioProcessed;
                } else {
                    processedSomething = true;
                }

                // 何も処理していない場合のみスリープ
                if (!processedSomething) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) { /* ignore */ }
                }
            }

            // Runs only after both the video and audio encoders have finished. The audio codecs
            // are stopped before they are released.
            renderer.release();
            videoTrackTranscoder.release();
            audioDecoder.stop();
            audioDecoder.release();
            audioEncoder.stop();
            audioEncoder.release();
        } else {
            // Video-only path: the same transcoder with trackMode 1 is stepped until finished,
            // sleeping 10 ms on passes with no work.
            muxerWrapper.trackMode = 1;
            TrackTranscoder transcoder = new TrackTranscoder(extractor, trackInfo.videoTrackIndex, outputVideoFormat, muxerWrapper, new CallbackAdapter(13, this));
            transcoder.start();
            while (!transcoder.finished) {
                if (!transcoder.step()) {
                    // 作業がなければ少しスリープ
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) { /* ignore */ }
                }
            }
            // The renderer is released here but not cleared, so a later setup call returns early
            // without building a new one.
            renderer.release();
            transcoder.release();
        }
        // The muxer is stopped only after every track has finished writing, and stop comes before
        // release.
        muxer.stop();
        muxer.release();
        // The extractor opened in the constructor is released and nothing here reopens it, so each
        // instance transcodes once.
        extractor.release();
    }
}
