/*
 * Opens the video named in the launching intent, checks that it can be read, and prepares a screen
 * for applying GPU filters and adjustments to it. onCreate validates the file, reads its width,
 * height and rotation, and limits the shorter side to 1080 pixels. A video already within that
 * limit goes straight to startPipeline. A larger one is first transcoded to a cached file, with an
 * ActivityCallback given that path as the listener. Buttons, sliders, the filter carousel and the
 * adjustment tiles are wired to shared listener classes that each receive this activity and an int
 * code. onPause and onResume pause and restart both the media player and the renderer's video
 * input.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.async.BackgroundTask;

import app.dialog.DialogHelper;
import app.gl.GpuFilter;
import app.gl.GlRenderer;

import app.utils.AppContext;
import app.utils.AppUtils;
import app.utils.FileUtils;
import app.utils.AppPreferences;
import app.utils.ToastHelper;

import callbacks.ActivityCallback;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.source.UriDataSource;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;
import maa.colorgram.photo_video_editor.utils.CenterLayoutManager;
import maa.colorgram.photo_video_editor.utils.discretescrollview.DiscreteScrollView;
import maa.colorgram.photo_video_editor.utils.ezfilters.core.environment.TextureFitView;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;
import maa.colorgram.photo_video_editor.utils.pojos.vExactResizer;
import maa.colorgram.photo_video_editor.utils.pojos.vSize;

import app.player.VideoPlayer;
import video.VideoInput;

import app.editor.VideoEditorClickListener;
import app.editor.VideoEditorCallbacks;
import app.editor.VideoFilterSeekBarListener;
import app.editor.EffectTaskCallback;
import app.editor.FilterItemBinder;

import app.adapters.FilterAdapter;

import app.gl.filter.VignetteFilter;

import scaling.ScaleType;
import transform.ScaleTransformer;

public class VideoEditorActivity extends AppCompatActivity {
    /**
     * Fields are public, and every listener below is built with this activity, so the views and
     * state held here can be read or changed from those classes too.
     */
    public RelativeLayout renderViewContainer;
    public LinearLayout loadingView;
    public ImageView backButton;
    public ImageView saveButton;
    public ImageView loadingImage;
    public TextureFitView renderView;
    public LinearLayout filtersSelector, adjustSelector, filtersLayout, adjustLayout;
    public FloatSeekBar strengthSlider, adjustStrengthSlider;

    /**
     * Set only when a readable video is found, and already turned to display orientation: a
     * 1920x1080 video with rotation 90 gives outputWidth 1080 and outputHeight 1920.
     */
    public int outputWidth, outputHeight;
    public RecyclerView categoriesRecycler;
    public TextView animationPercentage;
    public boolean vibrationEnabled;
    /**
     * Starts false and gates onResume: while it is false, resuming restarts neither the media
     * player nor the video input.
     */
    public boolean playbackPending = false;
    public DiscreteScrollView filtersRecycler;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public DialogHelper loadingDialog;
    public GpuFilter filterRender;
    public String videoPath;
    public Uri videoUri;
    public VideoPlayer mediaPlayer;
    public GlRenderer renderer;
    public LinearLayout seekBarLayout;
    public RelativeLayout noneAction;
    public int mode = 0;
    public RelativeLayout toolbar;
    public LinearLayout panel;
    public int adjustmentType = 1;
    public FilterAdapter filterAdapter;
    public VignetteFilter filter = null;
    public FilterBean selectedFilter;
    public ArrayList<FilterBean> filterItems;
    public long duration;
    public TextView strengthValue, filterName, adjustStrengthValue, adjustName;

    public SquareRainbowLayout brightnessLayout, saturationLayout, contrastLayout, balanceLayout,
        vignetteLayout, grainLayout, vibranceLayout, sharpnessLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        renderView = findViewById(R.id.renderView);
        loadingDialog = new DialogHelper(getApplicationContext(), this, 0);

        renderer = new GlRenderer();

        noneAction = findViewById(R.id.noneAction);
        seekBarLayout = findViewById(R.id.seekBarLayout);

        // Continuous mode redraws every frame without requestRender calls, which video needs
        // because its frames keep changing.
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderView.setScaleType(ScaleType.FIT_CENTER);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        filterName = findViewById(R.id.filterName);
        strengthSlider = findViewById(R.id.strengthSlider);
        strengthValue = findViewById(R.id.strengthValue);
        filtersRecycler = findViewById(R.id.filtersRecyclerView);
        filtersRecycler.setSlideOnFling(true);
        filtersRecycler.setItemTransitionTimeMillis(80);
        ScaleTransformer transformer = new ScaleTransformer();
        transformer.minScale = 0.8F;
        // minScale plus maxMinDiff comes to just under 1.0.
        transformer.maxMinDiff = 0.19999999F;
        filtersRecycler.setItemTransformer(transformer);

        toolbar = findViewById(R.id.toolbar);
        panel = findViewById(R.id.panel);
        loadingView = findViewById(R.id.loadingView);
        animationPercentage = findViewById(R.id.animationPercentage);

        loadingImage = findViewById(R.id.loadingAnimation);
        // The flash repeats without end, one second per cycle, and nothing in this class cancels
        // it.
        YoYo.with(Techniques.Flash)
            .duration(1000)
            .repeat(YoYo.INFINITE)
            .playOn(loadingImage);
        
        renderViewContainer = findViewById(R.id.renderViewContainer);
        animationPercentage.setTypeface(AppUtils.appFont(getApplicationContext()));
        filtersSelector = findViewById(R.id.filtersSelector);
        adjustSelector = findViewById(R.id.adjustSelector);
        filtersLayout = findViewById(R.id.filtersLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        // The editing UI stays hidden while the loading view is shown; it is not revealed anywhere
        // in onCreate.
        toolbar.setVisibility(View.GONE);
        renderViewContainer.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);

        brightnessLayout = findViewById(R.id.brightness);
        saturationLayout = findViewById(R.id.saturation);
        contrastLayout = findViewById(R.id.contrast);
        balanceLayout = findViewById(R.id.balance);
        vignetteLayout = findViewById(R.id.vignette);
        grainLayout = findViewById(R.id.grain);
        vibranceLayout = findViewById(R.id.vibrance);
        sharpnessLayout = findViewById(R.id.sharpness);

        adjustStrengthValue = findViewById(R.id.adjustStrengthValue);
        adjustStrengthSlider = findViewById(R.id.adjustStrengthSlider);
        adjustName = findViewById(R.id.adjustName);

        // Vibration defaults to on when the preference has never been stored.
        vibrationEnabled = AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true);

        categoriesRecycler = findViewById(R.id.categoriesRecyclerView);
        categoriesRecycler.setLayoutManager(new CenterLayoutManager());
        loadingView.setVisibility(View.VISIBLE);
        videoPath = getIntent().getStringExtra("videoPath");
        // videoPath is used for the existence check and the metadata read, while videoUri feeds
        // the transcoder, so both extras must refer to the same video.
        videoUri = Uri.parse(getIntent().getStringExtra("videoUri"));

        // The video is usable only if its file exists and is not empty
        boolean isValidFile;
        if (videoPath != null && !videoPath.isEmpty() && FileUtils.isFileExists(videoPath)) {
            File file = FileUtils.getFile(videoPath);
            long fileSize;
            if (file == null) {
                fileSize = 0L;
            } else if (file.isDirectory()) {
                // A directory counts by the total size of its contents, so a non-empty directory
                // passes this check and only fails later when metadata is read.
                fileSize = FileUtils.getDirectorySize(file);
            } else if (file.exists() && file.isFile()) {
                fileSize = file.length();
            } else {
                fileSize = -1L;
            }
            // An empty file gives 0 and a path that is neither a file nor a directory gives -1;
            // both fail, and only a size of at least 1 byte passes.
            isValidFile = fileSize > 0L;
        } else {
            isValidFile = false;
        }

        if (!isValidFile) {
            ToastHelper.show(AppContext.getString(R.string.toast_file_not_found), Toast.LENGTH_LONG);
            // finish() does not return from onCreate, so the listener wiring at the end still runs
            // on this path.
            finish();
        } else {
            vSize videoResolution;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // A missing width or height makes parseInt fail, which the outer catch handles by
                // falling back to a decoded frame.
                int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                try {
                    // Rotation is read separately, so a video with readable dimensions but no
                    // rotation entry is taken as unrotated.
                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    videoResolution = new vSize(width, height, rotation);
                } catch (Exception e) {
                    videoResolution = new vSize(width, height, 0);
                }
            } catch (Exception e) {
                // Fall back to the size of a decoded frame
                Bitmap frame = AppUtils.firstFrame(videoPath);
                // A rotation of 45 is neither 90 nor 270, so the output keeps the decoded frame's
                // width and height unswapped. No frame either: the size of an unreadable video.
                videoResolution = frame == null ? new vSize(-1, -1, -1) : new vSize(frame.getWidth(), frame.getHeight(), 45);
            } finally {
                try {
                    // release() is declared to throw IOException on newer SDKs; the exception is
                    // ignored because the retriever is no longer needed.
                    retriever.release();
                } catch (IOException e) {
                }
            }
            // A size with all three values at -1 (no size and no frame could be read) is treated as
            // an unreadable video, the same as a missing file.
            if (videoResolution.getWidth() == -1 && videoResolution.getHeight() == -1 && videoResolution.getRotation() == -1) {
                ToastHelper.show(AppContext.getString(R.string.toast_file_not_found), Toast.LENGTH_SHORT);
                finish();
            } else {
                int width = videoResolution.getWidth();
                int height = videoResolution.getHeight();
                int rotation = videoResolution.getRotation();
                vSize downScaledResolution;
                // The three tests reduce to min(width, height) <= 1080; for example, 1920x1080 has
                // a shorter side of 1080 and keeps its own size object.
                if (Math.min(width, height) < 2160 && Math.min(width, height) < 1440 && Math.min(width, height) <= 1080) {
                    downScaledResolution = videoResolution;
                } else {
                    // Scale the shorter side down to 1080 and keep both sides even
                    float factor = Math.min(width, height) / 1080.0F;
                    float floatWidth = width;
                    float floatHeight = height;
                    // Both terms reduce to 1 / factor, so both sides shrink by the same amount;
                    // for 3840x2160 the scale is 0.5, giving 1920x1080.
                    float scale = Math.min(floatWidth / factor / floatWidth, floatHeight / factor / floatHeight);
                    int scaledWidth = Math.round(floatWidth * scale);
                    int scaledHeight = Math.round(scale * floatHeight);
                    // Odd sides round up by one. For 2560x1441, the scale 1080/1441 gives 1918.67,
                    // which rounds to 1919 and becomes 1920; the height comes to 1080.
                    int evenWidth = scaledWidth % 2 != 0 ? scaledWidth + 1 : scaledWidth;
                    int evenHeight = scaledHeight % 2 != 0 ? scaledHeight + 1 : scaledHeight;
                    downScaledResolution = new vSize(evenWidth, evenHeight, rotation);
                }

                // Only rotations of exactly 90 or 270 swap the sides; 0, the 45 fallback and any
                // other value keep width and height as they are.
                if (downScaledResolution.getRotation() != 270 && downScaledResolution.getRotation() != 90) {
                    outputHeight = downScaledResolution.getHeight();
                    outputWidth = downScaledResolution.getWidth();
                } else {
                    outputHeight = downScaledResolution.getWidth();
                    outputWidth = downScaledResolution.getHeight();
                }

                // This compares references, not sizes: the two are the same object only when the
                // branch above kept videoResolution, so any downscale leads to the transcode path.
                if (videoResolution == downScaledResolution) {
                    // filterRender is created here only on the path that starts the pipeline
                    // directly.
                    filterRender = new GpuFilter();
                    startPipeline();
                } else {
                    Context context = getApplicationContext();
                    // The millisecond timestamp keeps each run from writing over a cache file left
                    // by an earlier run.
                    String videoOutputFilename = "downscaledVideo_" + System.currentTimeMillis() + ".mp4";
                    // This is the app-specific external files directory, under Movies/VIDEO_CACHE.
                    File outputDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES + "/VIDEO_CACHE");
                    FileUtils.createDirectory(outputDir);
                    String output = new File(outputDir, videoOutputFilename).getAbsolutePath();
                    loadingView.setVisibility(View.VISIBLE);

                    // Built with this activity and the output path, and set below as the transcode
                    // listener.
                    ActivityCallback listener = new ActivityCallback(
                        VideoEditorActivity.this,
                        output,
                        21
                    );

                    // onCreate runs on the main thread, so myLooper() normally returns the main
                    // looper; the fallback covers a thread that has no looper.
                    Looper looper = Looper.myLooper();
                    if (looper == null) {
                        looper = Looper.getMainLooper();
                    }
                    // Transcoder listener callbacks are posted to this handler. In the strategies
                    // below, -1 channels and -1 sample rate keep the source's values, and a bit
                    // rate of Long.MIN_VALUE leaves it to the strategy to estimate one.
                    Handler handler = new Handler(looper);

                    // The same source feeds both the audio and the video track. Transcoding runs
                    // on the library's worker, not the UI thread; the loading view stays visible
                    // meanwhile.
                    Transcoder.into(output)
                            .addDataSource(new UriDataSource(getApplicationContext(), videoUri))
                            .setVideoTrackStrategy(new DefaultVideoStrategy.Builder(new vExactResizer(outputWidth, outputHeight))
                                    .frameRate(30).bitRate(Long.MIN_VALUE).keyFrameInterval(3f).mimeType("video/avc").build())
                            .setAudioTrackStrategy(new DefaultAudioStrategy.Builder()
                                    .channels(-1).sampleRate(-1).mimeType("audio/mp4a-latm").bitRate(Long.MIN_VALUE).build())
                            .setListener(listener)
                            .setListenerHandler(handler)
                            .transcode();
                }
            }
        }

        // Each listener class is shared, and the int passed with this activity picks which action
        // it performs, so these codes must stay matched to their views.
        saveButton.setOnClickListener(new VideoEditorClickListener(this,  0));
        backButton.setOnClickListener(new VideoEditorClickListener(this,  1));
        strengthSlider.setOnSeekBarChangeListener(new VideoFilterSeekBarListener(this,  0));
        // The filter carousel reports item changes through its listener list rather than a click
        // listener.
        filtersRecycler.onItemChangedListeners.add(new FilterItemBinder(this,  2));
        filtersSelector.setOnClickListener(new VideoEditorClickListener(this,  2));
        adjustSelector.setOnClickListener(new VideoEditorClickListener(this, 3));
        // The adjustment codes do not follow layout order: vibrance is 0, sharpness 1, and
        // brightness through grain run from 2 to 7.
        brightnessLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 2));
        saturationLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 3));
        contrastLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 4));
        balanceLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 5));
        vignetteLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 6));
        grainLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 7));
        vibranceLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 0));
        sharpnessLayout.setSquareRainBowLayoutClickListener(new VideoEditorCallbacks(this, 1));
        adjustStrengthSlider.setOnSeekBarChangeListener(new VideoFilterSeekBarListener(this, 1));
    }

    // Pause video
    @Override
    public final void onPause() {
        super.onPause();
        if (renderer != null) {
            // Pausing only while playing avoids a pause call on a player that is already stopped.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (renderer.input != null) {
                // The renderer's input is assumed to be a VideoInput; an input of any other type
                // would make this cast throw ClassCastException.
                VideoInput effectPipeline = (VideoInput) renderer.input;
                if (effectPipeline.player != null) {
                    try {
                        effectPipeline.player.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (playbackPending && renderer != null) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                // Started only if it is not already playing, so a repeated resume does not restart
                // it.
                mediaPlayer.start();
            }
            if (renderer.input != null) {
                VideoInput effectPipeline = (VideoInput) renderer.input;
                // The input's player is started only once it reports prepared; otherwise
                // playWhenReady is set and the start is left to the input.
                if (effectPipeline.prepared && effectPipeline.player != null) {
                    effectPipeline.player.start();
                } else {
                    effectPipeline.playWhenReady = true;
                }
            }
        }
    }

    // Builds and runs the editor's setup task
    public final void startPipeline() {
        // Code 8 marks this callbacks instance as the completion handler for the setup task,
        // separate from the adjustment codes 0 to 7.
        VideoEditorCallbacks cb = new VideoEditorCallbacks(this, 8);
        BackgroundTask d = new BackgroundTask(cb);
        // Both executors are assigned before execute, so the task runs on the background executor
        // and reports back through the main executor.
        d.executor = AppContext.getBackgroundExecutor();
        d.callbackExecutor = AppContext.getMainExecutor();
        d.execute(new EffectTaskCallback(this, 0));
    }

    // Set adjust filter name (brightness, saturation, contrast, ...)
    public final void setAdjustName(int nameRes) {
        // nameRes must be a string resource id, because it is resolved through AppContext before
        // being shown.
        adjustName.setText(AppContext.getString(nameRes));
    }
}
