package app.transcode.api;

import app.common.Releasable;

// --- 変換ターゲットの共通インターフェース ---
public interface TranscodeTarget extends FrameSink, Releasable {
}
