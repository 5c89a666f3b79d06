package maa.colorgram.photo_video_editor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dialog.DialogHelper;
import app.share.content.ShareActionHandler;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowHorizontalLayout;

import app.editor.ShareClickListener;
import app.editor.ShareSetupRunnable;
import app.utils.AppUtils;

/**
 * ShareActivity is encharged of displaying output of edited images and videos.
 * It lets the user share the output.
 */
public class ShareActivity extends AppCompatActivity {

    // UI components
    public SquareRainbowHorizontalLayout shareButton;
    public ImageView backButton, outputPreview, loadingAnimation, playIcon;
    public LinearLayout loadingView;
    public TextView animationPercentage;
    public RelativeLayout toolbar, renderViewSubContainer;

    // Satellite variables
    public boolean isVideoOutput = false;
    public DialogHelper rateDialog;
    public String outputPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wraps the base context before it is attached.
     */
    @Override
    public final void attachBaseContext(Context base) {
        // This runs before onCreate, so setContentView uses the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Handles back press: navigates to the home screen and finishes all open activities.
     */
    @Override
    public final void onBackPressed() {
        // super.onBackPressed is not called, so the default back behaviour is replaced. Home is
        // started first, and only then are the listed activities finished.
        Intent intent = new Intent(ShareActivity.this, HomePageActivity.class);
        startActivity(intent);
        for (Activity activity : AppUtils.getActivities()) {
            activity.finish();
            // A zero enter and exit animation after each finish suppresses the close transition
            // for every finished activity.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Initializes views, sets up click listeners, and determines whether output is an image or video.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Bind views
        shareButton = findViewById(R.id.shareButton);
        backButton = findViewById(R.id.back);
        outputPreview = findViewById(R.id.outputPreview);
        loadingView = findViewById(R.id.loadingView);
        animationPercentage = findViewById(R.id.animationPercentage);
        loadingAnimation = findViewById(R.id.loadingAnimation);
        toolbar = findViewById(R.id.toolbar);

        // Start loading animation
        YoYo.with(Techniques.Flash).duration(1000).repeat(YoYo.INFINITE).playOn(loadingAnimation);
        animationPercentage.setTypeface(AppUtils.appFont(getApplicationContext()));

        playIcon = findViewById(R.id.playIcon);
        renderViewSubContainer = findViewById(R.id.renderViewSubContainer);

        // Initialize the rate dialog
        rateDialog = new DialogHelper(getApplicationContext(), this, 1);

        // Show only loading view initially
        toolbar.setVisibility(View.GONE);
        // Share, toolbar and preview stay hidden and only the loading view shows until the delayed
        // setup steps run.
        shareButton.setVisibility(View.GONE);
        renderViewSubContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Back button handler
        backButton.setOnClickListener(new ShareClickListener(this, 0));

        // Get path of output file (image or video)
        Intent intent = getIntent();
        // The key must match the sender's extra. The video check below is a case-sensitive suffix
        // test, so a path ending in ".MP4" is treated as an image.
        outputPath = intent.getStringExtra("outputPath");

        // Check if output is video
        isVideoOutput = outputPath.endsWith(".mp4");

        // First setup step after a delay
        final Runnable firstSetupRunnable = new ShareSetupRunnable(this, 0);
        // Both setup steps are posted from onCreate on the main looper, so the second runs about
        // 1000 ms after the first (1500 ms vs 2500 ms). Their order depends only on these delays.
        handler.postDelayed(firstSetupRunnable, 1500);

        // Play button handler for video
        playIcon.setOnClickListener(new ShareClickListener(this, 1));

        // Share button listener
        shareButton.setSquareRainBowLayoutClickListener(new ShareActionHandler(10, this));

        // Second setup step after a longer delay
        final Runnable secondSetupRunnable = new ShareSetupRunnable(this, 1);
        handler.postDelayed(secondSetupRunnable, 2500);
    }

    /**
     * Drops the pending setup steps and dismisses the rate dialog if it still shows.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Setup steps still waiting are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        // The rate dialog is dismissed only when it exists and still shows.
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
    }
}
