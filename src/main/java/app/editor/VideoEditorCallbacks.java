/*
 * Serves the video editor in four roles through one class. As an ExportTask, execute builds the
 * filter list for the output size, then the player and GL renderer over the render view, and
 * reports success or the exception to its callback. As the player's prepared listener, it stores
 * the player and its duration, reading the duration from file metadata when the player reports 0.
 * As a filter-selection listener it scrolls the filter strip to a type, and as a click listener
 * its mode picks the adjustment shown on the strength slider.
 */
package app.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import cache.LruBitmapCache;
import app.dialog.RainbowClickListener;
import app.filters.FilterFactory;
import app.filters.FilterType;
import app.gl.GlRenderer;
import app.gl.filter.VignetteFilter;
import app.graphics.MemoryCacheHolder;
import app.listeners.FilterSelectionListener;
import app.player.OnPreparedListener;
import app.player.VideoPlayer;
import app.playback.PlaybackBuilder;
import app.tasks.ExportCallback;
import app.tasks.ExportTask;
import app.utils.RangeUtils;

import java.io.IOException;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/**
 * Only runAction reads mode; execute, onPrepared and scrollToFilter act the same for every mode.
 */
public final class VideoEditorCallbacks implements RainbowClickListener, ExportTask, OnPreparedListener, FilterSelectionListener {
    public final VideoEditorActivity activity;
    public final int mode;

    public VideoEditorCallbacks(VideoEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void execute(final ExportCallback callback) {
        try {
            // filterItems is replaced before the player is built, so scrollToFilter later searches
            // the list made for this output size.
            activity.filterItems = FilterFactory.createFilters(activity.getApplicationContext(), new Size(activity.outputWidth, activity.outputHeight));
            Uri uri = activity.videoUri;
            LruBitmapCache lruBitmapCache = MemoryCacheHolder.cache;
            PlaybackBuilder builder = new PlaybackBuilder(uri);
            // The activity's current filterRender becomes the playback filter, so it has to be set
            // before this task runs.
            builder.setFilter(activity.filterRender);
            // A separate instance becomes the prepared listener, and its mode 9 has no effect on
            // onPrepared.
            builder.preparedListener = new VideoEditorCallbacks(activity, 9);
            // renderer is assigned here. The adjust filter can only be added to or removed
            // from it after this task has run.
            GlRenderer renderer = activity.renderer = builder.build(activity.renderView);
            int width = activity.outputWidth;
            int height = activity.outputHeight;
            // Output size is set only for non-square output. For example, 1920x1080 calls
            // setOutputSize(1920, 1080), while 1080x1080 leaves the renderer at its own size.
            if (width != height) {
                renderer.setOutputSize(width, height);
            }
            callback.onSuccess(Boolean.TRUE);
        } catch (Exception e) {
            // Any exception from building the filters, the player or the renderer goes to
            // callback.onError instead of escaping to the task.
            callback.onError(e);
        }
    }

    @Override
    public void onPrepared(VideoPlayer mediaPlayer) {
        // The player is stored before the duration lookup, so it is available even when that
        // lookup fails.
        activity.mediaPlayer = mediaPlayer;
        activity.duration = mediaPlayer.getDuration();
        // The player may report no duration; read it from the file's metadata instead
        if (activity.duration == 0) {
            Context applicationContext = activity.getApplicationContext();
            Uri uri = activity.videoUri;
            String fixedPath = activity.videoPath;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                try {
                    // The content Uri is tried first; if setDataSource throws, the file path in
                    // videoPath is tried as a second source.
                    mediaMetadataRetriever.setDataSource(applicationContext, uri);
                } catch (Exception e) {
                    mediaMetadataRetriever.setDataSource(fixedPath);
                }
                // The duration is a string in milliseconds, e.g. "65000" for 65 seconds.
                String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // extractMetadata can return null, and parseLong(null) throws
                // NumberFormatException, a RuntimeException, which lands in the catch below.
                long parseLong = Long.parseLong(extractMetadata);
                activity.duration = parseLong;
            } catch (RuntimeException e) {
                // Neither source opens, or the file has no duration: the duration stays 0.
            } finally {
                try {
                    // release() declares IOException on newer platform levels. It is ignored
                    // because nothing more is read from the retriever.
                    mediaMetadataRetriever.release();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void scrollToFilter(FilterType filterType) {
        // The search starts at index 0 and stops at the first item whose type matches, so a
        // duplicate type later in the list is never reached. With three items where only the third
        // matches, position is 2, and if no item matches, position falls back to 0.
        int index = 0;
        int position;
        while (true) {
            if (index >= activity.filterItems.size()) {
                position = 0;
                break;
            } else if (activity.filterItems.get(index).getFilterType() == filterType) {
                position = index;
                break;
            } else {
                index++;
            }
        }
        // The strip is animated to that position, which is the first item when nothing matched.
        this.activity.filtersRecycler.smoothScrollToPosition(position);
    }

    @Override
    public void runAction() {
        // Each mode picks one adjustment and sets activity.adjustmentType: 0 vibrance (8), 1 sharpness (7),
        // 2 brightness (1), 3 saturation (2), 4 contrast (3), 5 balance (4), 6 vignette (5), and
        // any other mode grain (6). Mode numbers and type codes differ, so they are not
        // interchangeable.
        switch (mode) {
            case 0: {
                // Every branch reads activity.filter, so it must be non-null here;
                // VideoEditorClickListener's adjust tab creates it when it is missing.
                this.activity.adjustmentType = 8;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                VignetteFilter filter = this.activity.filter;
                // Range and value come from the filter's own vibrance limits, so the slider works
                // in the filter's units, not in percent.
                slider.setRange(filter.vibranceMin, filter.vibranceMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.vibrance);
                this.activity.setAdjustName(R.string.vibrance);
                VignetteFilter current = this.activity.filter;
                float vibrance = current.vibrance;
                // The label shows a percentage from RangeUtils.scaleByMax, given max first, then
                // min, the value and 100. The (int) cast truncates toward zero, so 37.9 shows as
                // 37.
                int percent = (int) RangeUtils.scaleByMax(current.vibranceMax, current.vibranceMin, vibrance, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 1: {
                this.activity.adjustmentType = 7;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                // Sharpness, like saturation and grain, has no min field here; its range starts at
                // 0.0, and the same 0.0 is passed as the min for the percent.
                slider.setRange(0.0f, this.activity.filter.sharpnessMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.sharpness);
                this.activity.setAdjustName(R.string.sharpness);
                VignetteFilter current = this.activity.filter;
                float sharpness = current.sharpness;
                int percent = (int) RangeUtils.scaleByMax(current.sharpnessMax, 0.0f, sharpness, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 2: {
                this.activity.adjustmentType = 1;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                VignetteFilter filter = this.activity.filter;
                slider.setRange(filter.brightnessMin, filter.brightnessMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.brightness);
                this.activity.setAdjustName(R.string.brightness);
                VignetteFilter current = this.activity.filter;
                float brightness = current.brightness;
                int percent = (int) RangeUtils.scaleByMax(current.brightnessMax, current.brightnessMin, brightness, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 3: {
                this.activity.adjustmentType = 2;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                slider.setRange(0.0f, this.activity.filter.saturationMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.saturation);
                this.activity.setAdjustName(R.string.saturation);
                VignetteFilter current = this.activity.filter;
                float saturation = current.saturation;
                int percent = (int) RangeUtils.scaleByMax(current.saturationMax, 0.0f, saturation, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 4: {
                this.activity.adjustmentType = 3;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                VignetteFilter filter = this.activity.filter;
                slider.setRange(filter.contrastMin, filter.contrastMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.contrast);
                this.activity.setAdjustName(R.string.contrast);
                VignetteFilter current = this.activity.filter;
                float contrast = current.contrast;
                int percent = (int) RangeUtils.scaleByMax(current.contrastMax, current.contrastMin, contrast, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 5: {
                this.activity.adjustmentType = 4;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                VignetteFilter filter = this.activity.filter;
                slider.setRange(filter.balanceMin, filter.balanceMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.balance);
                this.activity.setAdjustName(R.string.balance);
                VignetteFilter current = this.activity.filter;
                float balance = current.balance;
                int percent = (int) RangeUtils.scaleByMax(current.balanceMax, current.balanceMin, balance, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            case 6: {
                this.activity.adjustmentType = 5;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                VignetteFilter filter = this.activity.filter;
                // Vignette, like vibrance, brightness, contrast and balance, uses a min and max
                // pair for both the slider range and the percent.
                slider.setRange(filter.vignetteMin, filter.vignetteMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.vignette);
                this.activity.setAdjustName(R.string.vignette);
                VignetteFilter current = this.activity.filter;
                float vignette = current.vignette;
                int percent = (int) RangeUtils.scaleByMax(current.vignetteMax, current.vignetteMin, vignette, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
            default: {
                this.activity.adjustmentType = 6;
                FloatSeekBar slider = this.activity.adjustStrengthSlider;
                // Grain is the fallback for any mode not listed, so an unknown mode still shows a
                // valid adjustment.
                slider.setRange(0.0f, this.activity.filter.grainMax);
                this.activity.adjustStrengthSlider.setValue(this.activity.filter.grain);
                this.activity.setAdjustName(R.string.grain);
                VignetteFilter current = this.activity.filter;
                float grain = current.grain;
                int percent = (int) RangeUtils.scaleByMax(current.grainMax, 0.0f, grain, 100.0f);
                this.activity.adjustStrengthValue.setText(String.valueOf(percent));
                return;
            }
        }
    }

}
