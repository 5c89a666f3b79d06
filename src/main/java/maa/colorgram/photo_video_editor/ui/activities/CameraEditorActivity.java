/*
 * Runs a live camera preview with a GPU filter chain and recording. onCreate looks up the views,
 * hides the editing controls behind a loading view and wires every button and slider to shared
 * listener classes, each told what to do by an integer code. onResume opens the camera through
 * openCamera and onPause releases it, so the camera is held only while the activity is in the
 * foreground; the timer's tick runnable is paused and resumed alongside when timerActive is set.
 * openCamera configures the camera, builds the render chain around filterRender and finds the
 * CameraRecorder inside it.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FilterAdapter;

import app.async.BackgroundTask;

import cache.LruBitmapCache;

import camera.CameraRenderer;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dialog.DialogHelper;
import app.ui.TimerTick;
import app.utils.AppContext;
import app.utils.AppLog;
import app.utils.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.editor.AdjustmentCallbacks;
import app.editor.CameraOrientationListener;
import app.editor.EditorClickListener;
import app.editor.EditorInitializer;
import app.editor.FilterItemBinder;
import app.editor.FilterSeekBarListener;

import app.gl.filter.VignetteFilter;

import app.recorder.CameraRecorder;

import app.gl.GlRenderer;
import app.gl.GpuFilter;
import app.gl.PassThroughFilter;

import app.graphics.MemoryCacheHolder;
import app.graphics.Renderer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;
import maa.colorgram.photo_video_editor.utils.CenterLayoutManager;
import maa.colorgram.photo_video_editor.utils.discretescrollview.DiscreteScrollView;
import maa.colorgram.photo_video_editor.utils.ezfilters.core.environment.SurfaceFitView;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;

import app.pipeline.CallbackAdapter;

import scaling.ScaleType;

import app.ui.TextTicker;
import app.utils.AppUtils;

import transform.ScaleTransformer;

public class CameraEditorActivity extends AppCompatActivity {
    /**
     * Starting value of cameraId, so the first onResume opens camera 0.
     */
    public static final int DEFAULT_CAMERA_ID = 0;
    public TextTicker timer;
    public FilterAdapter filterAdapter;
    public int cameraId = DEFAULT_CAMERA_ID;
    public RelativeLayout renderViewContainer, noneAction;
    public SurfaceFitView renderView;
    public String outputPath;
    public SquareRainbowLayout brightnessButton, saturationButton, contrastButton, balanceButton, vignetteButton, grainButton, vibranceButton, sharpnessButton;
    public int adjustmentType = 1;
    public ArrayList<FilterBean> filterItems;
    /**
     * timerActive decides whether onPause and onResume touch the timer's runnable; debugLogging
     * also gates the background task started in openCamera, not only the log line.
     */
    public boolean timerActive = false, debugLogging = true;
    /**
     * Copied in openCamera from the preview size the camera reports after setParameters.
     */
    public int previewHeight, previewWidth;
    public Camera.Size previewSize;
    public ImageView switchCameraButton, recordButton, redCircle, backButton, loadingAnimation;
    public DialogHelper loadingDialog;
    public Camera camera;
    public GlRenderer renderer;
    public TextView filterName, strengthValue, adjustStrengthValue, adjustName, animationPercentage;
    public FloatSeekBar strengthSlider, adjustStrengthSlider;
    public DiscreteScrollView filtersRecycler;
    public LinearLayout panel, filtersLayout, adjustLayout, seekBarLayout, filtersSelector, adjustSelector, loadingView;
    public boolean vibrateOn;
    /**
     * Taken from the render chain built in openCamera and replaced on every reopen.
     */
    public CameraRecorder recorder;
    public RecyclerView categoriesRecycler;
    public int currentCategory = 0;
    public VignetteFilter currentAdjustment = null;
    /**
     * One instance made in onCreate and added as the effect of every chain openCamera builds, so
     * the same object is reused across camera reopenings.
     */
    public GpuFilter filterRender;
    public LinearLayout timerLayout;
    public CameraOrientationListener orientationListener;
    public int orientation;
    public FilterBean selectedFilter;

    /**
     * Wrapping the base context routes this activity's layout inflation through ViewPump.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_editor);
        // Fixed once per onCreate from the current time in milliseconds; every openCamera passes
        // this same path to the renderer as its tag.
        File externalFile = AppUtils.moviesFile("COLORGRAM_" + System.currentTimeMillis() + ".mp4");
        outputPath = externalFile.getAbsolutePath();
        renderView = findViewById(R.id.renderView);
        loadingDialog = new DialogHelper(getApplicationContext(), this, 0);
        // Replaced in openCamera by the renderer that builder.render returns.
        renderer = new GlRenderer();
        recordButton = findViewById(R.id.recordBtn);
        timer = new TextTicker(findViewById(R.id.timer));
        // Continuous mode redraws the surface every frame rather than only on requestRender, which
        // keeps the live feed moving without explicit redraw requests.
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderView.setScaleType(ScaleType.CENTER_CROP);
        redCircle = findViewById(R.id.redCircle);
        orientationListener = new CameraOrientationListener(this, this);
        noneAction = findViewById(R.id.noneAction);
        seekBarLayout = findViewById(R.id.seekBarLayout);
        backButton = findViewById(R.id.back);
        timerLayout = findViewById(R.id.timerLayout);
        filterName = findViewById(R.id.filterName);
        strengthSlider = findViewById(R.id.strengthSlider);
        strengthValue = findViewById(R.id.strengthValue);
        filtersRecycler = findViewById(R.id.filtersRecyclerView);
        filtersRecycler.setSlideOnFling(true);
        filtersRecycler.setItemTransitionTimeMillis(80);
        ScaleTransformer transformer = new ScaleTransformer();
        transformer.minScale = 0.8f;
        transformer.maxMinDiff = 0.19999999f;
        filtersRecycler.setItemTransformer(transformer);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        panel = findViewById(R.id.panel);
        renderViewContainer = findViewById(R.id.renderViewContainer);
        filtersSelector = findViewById(R.id.filtersSelector);
        adjustSelector = findViewById(R.id.adjustSelector);
        filtersLayout = findViewById(R.id.filtersLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        switchCameraButton = findViewById(R.id.switchCamera);
        brightnessButton = findViewById(R.id.brightness);
        saturationButton = findViewById(R.id.saturation);
        contrastButton = findViewById(R.id.contrast);
        balanceButton = findViewById(R.id.balance);
        vignetteButton = findViewById(R.id.vignette);
        grainButton = findViewById(R.id.grain);
        vibranceButton = findViewById(R.id.vibrance);
        sharpnessButton = findViewById(R.id.sharpness);
        adjustStrengthValue = findViewById(R.id.adjustStrengthValue);
        adjustStrengthSlider = findViewById(R.id.adjustStrengthSlider);
        adjustName = findViewById(R.id.adjustName);
        // Read once here, with true as the fallback; a later preference change is not seen until
        // onCreate runs again.
        vibrateOn = AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true);
        categoriesRecycler = findViewById(R.id.categoriesRecyclerView);
        categoriesRecycler.setLayoutManager(new CenterLayoutManager());
        filterRender = new GpuFilter();
        loadingView = findViewById(R.id.loadingView);
        animationPercentage = findViewById(R.id.animationPercentage);
        loadingAnimation = findViewById(R.id.loadingAnimation);
        // The flash animation repeats without end on the loading icon.
        YoYo.with(Techniques.Flash).duration(1000).repeat(YoYo.INFINITE).playOn(loadingAnimation);
        animationPercentage.setTypeface(AppUtils.appFont(getApplicationContext()));
        // showControls later makes these six views visible again.
        renderViewContainer.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The integer passed with each listener selects its action inside the shared listener
        // class; EditorClickListener gets 0 to 4 here, and AdjustmentCallbacks gets 0 to 7 from
        // the buttons below and 8 from openCamera.
        switchCameraButton.setOnClickListener(new EditorClickListener(this, 0));
        backButton.setOnClickListener(new EditorClickListener(this, 1));
        strengthSlider.setOnSeekBarChangeListener(new FilterSeekBarListener(this, 0));
        filtersRecycler.onItemChangedListeners.add(new FilterItemBinder(this, 0));
        recordButton.setOnClickListener(new EditorClickListener(this, 2));
        filtersSelector.setOnClickListener(new EditorClickListener(this, 3));
        adjustSelector.setOnClickListener(new EditorClickListener(this, 4));
        brightnessButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 3));
        saturationButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 4));
        contrastButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 5));
        balanceButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 6));
        vignetteButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 7));
        grainButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 0));
        vibranceButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 1));
        sharpnessButton.setSquareRainBowLayoutClickListener(new AdjustmentCallbacks(this, 2));
        adjustStrengthSlider.setOnSeekBarChangeListener(new FilterSeekBarListener(this, 1));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the pending tick stops the timer from counting while paused; onResume posts it
        // again.
        if (timerActive) {
            Handler handler = timer.handler;
            if (handler != null) {
                TimerTick tickRunnable = timer.listener;
                if (tickRunnable != null) {
                    handler.removeCallbacks(tickRunnable);
                }
            }
        }
        orientationListener.disable();
        // The camera is stopped and released on every pause so the device camera is free while the
        // activity is in the background, and camera is nulled so a repeat pause skips this.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posting with no delay restarts the ticking at once, mirroring the removal in onPause.
        if (timerActive) {
            Handler handler = timer.handler;
            if (handler != null) {
                TimerTick tickRunnable = timer.listener;
                if (tickRunnable != null) {
                    handler.postDelayed(tickRunnable, 0L);
                }
            }
        }
        orientationListener.enable();
        // Reopened on each resume because onPause released it; this is also the first open after
        // onCreate.
        openCamera(cameraId);
    }

    // =========================== CAMERA SETUP ============================

    public final void openCamera(int id) {
        // Camera.open opens id, while the orientation lookup below reads the cameraId field;
        // onResume passes cameraId itself, so there the two match. Camera.open throws a
        // RuntimeException if the camera is unavailable or in use.
        camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        int rotation;
        int degrees = 0;
        // Any orientation other than landscape, including undefined, takes the portrait branch.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Raw parameter keys are set as strings and go to the camera with the rest in
            // setParameters.
            params.set("orientation", "portrait");
            // cameraId 1 is treated as mirrored: display rotation is 360 minus the sensor
            // orientation, e.g. a sensor at 270 gives 90 and one at 0 gives 0. Other ids use the
            // sensor value directly, e.g. 90.
            if (cameraId == 1) {
                rotation = info.orientation;
                params.set("rotation", 270);
                degrees = (360 - rotation) % 360;
            } else {
                degrees = info.orientation;
                params.set("rotation", 90);
            }
            camera.setDisplayOrientation(degrees);
            // The portrait branch sets orientationMode 0 and the landscape branch 1; the recorder
            // sizing at the end of this method checks that value.
            renderView.setOrientationMode(0);
        } else {
            params.set("orientation", "landscape");
            // -- Set the display orientation
            camera.setDisplayOrientation(0);
            renderView.setOrientationMode(1);
        }
        // 1280x720 is requested where the camera lists it; otherwise the camera's own size stays,
        // since setParameters throws a RuntimeException if the camera rejects a value.
        Camera.Size hd = camera.new Size(1280, 720);
        // Camera.Size equality compares width and height, so contains finds a listed 1280x720
        // entry.
        if (params.getSupportedPreviewSizes().contains(hd)) {
            params.setPreviewSize(1280, 720);
        }
        if (params.getSupportedPictureSizes().contains(hd)) {
            params.setPictureSize(1280, 720); // Set the image frame size
        }
        // 100 is the top of the JPEG quality range.
        params.setJpegQuality(100);
        // getSupportedFlashModes returns null on a camera without flash, hence the null check; the
        // same guard is kept for focus modes.
        List<String> list = params.getSupportedFlashModes();
        if (list != null && list.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
        list = params.getSupportedFocusModes();
        if (list != null && list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(params);
        // Read back rather than assumed, since 1280x720 may have been skipped: a camera without
        // that size keeps its own default, and previewWidth and previewHeight then hold that.
        previewSize = camera.getParameters().getPreviewSize();

        previewHeight = previewSize.height;
        previewWidth = previewSize.width;
        if (debugLogging) {
            AppLog.log("MERYUADM", "==> : " + previewHeight + " - " + previewWidth);
            // Runs EditorInitializer code 2 with executor set to the background executor and
            // callbackExecutor to the main executor, reporting to AdjustmentCallbacks code 8;
            // inside this if, it only runs while debugLogging is true.
            BackgroundTask task = new BackgroundTask(new AdjustmentCallbacks(this, 8));
            task.executor = AppContext.getBackgroundExecutor();
            task.callbackExecutor = AppContext.getMainExecutor();
            task.execute(new EditorInitializer(this, 2));
        }

        LruBitmapCache cache = MemoryCacheHolder.cache;
        // The renderer is built around this camera and its actual preview size, with filterRender
        // as the only effect added here.
        Renderer builder = new CameraRenderer(camera, previewSize);
        builder.addEffect(filterRender);
        builder.tag = outputPath;
        builder.looping = true;
        builder.reversed = true;
        // Replaces the GlRenderer from onCreate; the filter chain scanned next belongs to this new
        // renderer.
        renderer = builder.render(renderView);
        // The last CameraRecorder in the chain wins; the assignment after the loop expects at least
        // one to exist.
        for (PassThroughFilter filter : renderer.filters) {
            if (filter instanceof CameraRecorder) {
                recorder = (CameraRecorder) filter;
            }
        }
        // Set after render because the CameraRecorder instance only exists once the chain is built.
        recorder.callback = new CallbackAdapter(8, this);
        // In landscape the recording takes the unrotated preview's shape.
        if (renderView.orientationMode == 1) {
            recorder.videoWidth = previewWidth;
            recorder.videoHeight = previewHeight;
        }
    }

    /**
     * Resolves the string resource through AppContext rather than this activity.
     */
    public final void showAdjustName(int filterNameResId) {
        adjustName.setText(AppContext.getString(filterNameResId));
    }

    /**
     * Reverses the hiding done in onCreate for these six views.
     */
    public final void showControls() {
        renderViewContainer.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        timerLayout.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
    }
}
