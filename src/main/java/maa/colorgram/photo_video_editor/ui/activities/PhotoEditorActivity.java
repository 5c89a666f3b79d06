/*
 * Sets up the image editing screen. It binds the layout's views, hides the toolbar, preview and
 * panel behind a flashing loading view, and asks Glide to decode the image named by the
 * "imagePath" extra into an ImageLoadTarget, with a square size chosen from the device's memory.
 * Every control gets a helper listener built with this activity and a small integer code, so one
 * helper class can serve several controls. The fields are public because those helpers and the
 * loader receive the activity itself and share its views, sliders and editing state through them.
 * onCreate sets none of the filter, adapter, bitmap or list fields, so they stay null until
 * something else assigns them.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dialog.DialogHelper;
import app.gl.GlRenderer;
import app.gl.GpuFilter;

import app.utils.AppContext;
import app.utils.AppLog;
import app.utils.AppPreferences;

import java.util.ArrayList;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;
import maa.colorgram.photo_video_editor.utils.CenterLayoutManager;
import maa.colorgram.photo_video_editor.utils.discretescrollview.DiscreteScrollView;
import maa.colorgram.photo_video_editor.utils.ezfilters.core.environment.TextureFitView;
import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;

import app.editor.AdjustmentController;
import app.editor.FilterItemBinder;
import app.editor.ImageLoadTarget;
import app.editor.SeekBarChangeHandler;
import app.editor.EditorToolbarClickListener;

import app.adapters.FilterAdapter;

import app.gl.filter.VignetteFilter;
import app.utils.AppUtils;

import scaling.ScaleType;

import transform.ScaleTransformer;

/**
 * PhotoEditorActivity handles the logic for editing an image with filters and adjustments.
 */
public class PhotoEditorActivity extends AppCompatActivity {

    /**
     * Set to zero in the static block below; it seeds selectedCategory, so selectedCategory starts
     * at 0 when the screen opens.
     */
    public static final int DEFAULT_VALUE;

    // UI components
    public ImageView backButton, saveButton, loadingAnimation;
    public GpuFilter filterRender;
    public FilterAdapter filterAdapter;
    public RecyclerView categoriesRecyclerView;
    public DiscreteScrollView filtersRecyclerView; // Scroll view of filters.
    public TextView filterName, strengthValue, adjustStrengthValue, animationPercentage, adjustName;
    public FloatSeekBar strengthSlider, adjustStrengthSlider;
    public RelativeLayout renderViewContainer, noneActionLayout, toolbar;
    public LinearLayout panel, loadingView, filtersSelector, adjustSelector, filtersLayout, adjustLayout, seekBarLayout;
    /**
     * The eight adjustment tiles; onCreate wires each one to an AdjustmentController with its own
     * code.
     */
    public SquareRainbowLayout brightnessLayout, saturationLayout, contrastLayout, balanceLayout, vignetteLayout, grainLayout, vibranceLayout, sharpnessLayout;

    // Satellite variables
    public int renderSize;
    public int previewHeight;
    public int selectedCategory = DEFAULT_VALUE;
    /**
     * Starts at 1 before any adjustment tile is tapped; the helpers given this activity can read
     * and change it through the public field.
     */
    public int adjustmentType = 1;
    public FilterBean selectedFilter;
    public Bitmap previewBitmap;
    public int previewWidth;
    public ArrayList<FilterBean> filterItems;
    public TextureFitView renderView;
    public VignetteFilter currentAdjustment = null;
    /**
     * Read once in onCreate from the "isVibrateOn" preference, defaulting to true when unset; a
     * later change to that preference is not seen here until the screen is created again.
     */
    public boolean vibrateEnabled;

    public GlRenderer filterPipeline;
    public DialogHelper loadingDialog;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Wraps the base context before it is attached.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Initializes the editor views, the adjustment options, the listeners
     * and loads the image.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // Receive image path from intent
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("imagePath");

        // Choose render size based on a device check
        renderSize = AppUtils.isLowRamDevice(this) ? 1800 : 2500;
        // Width and height of the square bound handed to ImageLoadTarget: 1800 on a device that
        // AppUtils reports as low on RAM, else 2500. An 1800 by 1800 bound holds 3.24 million
        // pixels, against 6.25 million at 2500.
        AppLog.log("MERYADA", "==> 0: " + renderSize);

        // Initialize views and render components
        renderView = findViewById(R.id.renderView);
        loadingDialog = new DialogHelper(getApplicationContext(), this, 0);
        filterPipeline = new GlRenderer();
        noneActionLayout = findViewById(R.id.noneAction);
        seekBarLayout = findViewById(R.id.seekBarLayout);
        // Continuous mode redraws the surface every frame, so a change of filter shows up without
        // an explicit render request.
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderView.setScaleType(ScaleType.FIT_CENTER);

        // Bind UI components to code
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        filterName = findViewById(R.id.filterName);
        strengthSlider = findViewById(R.id.strengthSlider);
        strengthValue = findViewById(R.id.strengthValue);
        filtersRecyclerView = findViewById(R.id.filtersRecyclerView);
        filtersRecyclerView.setSlideOnFling(true);
        filtersRecyclerView.setItemTransitionTimeMillis(80);
        ScaleTransformer itemTransformer = new ScaleTransformer();
        // The two values sum to just under 1.0, giving the transformer a scale range from 0.8 up
        // to about 1.0.
        itemTransformer.minScale = 0.8F;
        itemTransformer.maxMinDiff = 0.19999999F;
        filtersRecyclerView.setItemTransformer(itemTransformer);
        toolbar = findViewById(R.id.toolbar);
        panel = findViewById(R.id.panel);
        loadingView = findViewById(R.id.loadingView);
        animationPercentage = findViewById(R.id.animationPercentage);
        loadingAnimation = findViewById(R.id.loadingAnimation);
        // The flash loops with no end while the loading view is up.
        YoYo.with(Techniques.Flash).duration(1000).repeat(YoYo.INFINITE).playOn(loadingAnimation);
        animationPercentage.setTypeface(AppUtils.appFont(getApplicationContext()));
        renderViewContainer = findViewById(R.id.renderViewContainer);
        filtersSelector = findViewById(R.id.filtersSelector);
        adjustSelector = findViewById(R.id.adjustSelector);
        filtersLayout = findViewById(R.id.filtersLayout);
        adjustLayout = findViewById(R.id.adjustLayout);

        // Initial visibility states
        toolbar.setVisibility(View.GONE);
        renderViewContainer.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);

        // Adjustment UI Layouts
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

        // Load user preferences and set layout managers
        vibrateEnabled = AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true);
        categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView);
        categoriesRecyclerView.setLayoutManager(new CenterLayoutManager());
        loadingView.setVisibility(View.VISIBLE); // Show loading until media is processed

        // Load the image as a bitmap into the render target
        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(filePath).fitCenter();
        // fitCenter scales the decoded image to fit within the renderSize square while keeping its
        // aspect ratio. Glide loads asynchronously, so the bitmap reaches the target only after
        // onCreate has returned.
        request.into(new ImageLoadTarget(this, renderSize, renderSize, 2));

        // Set up event listeners
        saveButton.setOnClickListener(new EditorToolbarClickListener(this, 0));
        backButton.setOnClickListener(new EditorToolbarClickListener(this, 1));
        // The filter strength slider uses code 0, and the adjustment slider wired at the end uses
        // code 1 of the same handler.
        strengthSlider.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));

        filtersRecyclerView.onItemChangedListeners.add(new FilterItemBinder(this, 1));
        filtersSelector.setOnClickListener(new EditorToolbarClickListener(this, 2));
        adjustSelector.setOnClickListener(new EditorToolbarClickListener(this, 3));
        // The eight tiles get the distinct codes 0 to 7, which do not follow layout order:
        // vibrance has 0 and sharpness has 1. A change here must keep each tile matched to the
        // code the controller expects for it.
        brightnessLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 2));
        saturationLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 3));
        contrastLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 4));

        balanceLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 5));
        vignetteLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 6));
        grainLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 7));
        vibranceLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 0));
        sharpnessLayout.setSquareRainBowLayoutClickListener(new AdjustmentController(this, 1));
        adjustStrengthSlider.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1));
    }

    /**
     * Treats type as a string resource id passed to AppContext.getString and shows the result in
     * adjustName.
     */
    public final void updateAdjustName(int type) {
        adjustName.setText(AppContext.getString(type));
    }

}
