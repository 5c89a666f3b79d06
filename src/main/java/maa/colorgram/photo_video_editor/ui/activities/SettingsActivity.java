package maa.colorgram.photo_video_editor.ui.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.google.android.material.switchmaterial.SwitchMaterial;

import switches.VibrationSwitchListener;

import app.ui.BackClickListener;
import app.utils.AppContext;
import app.utils.AppPreferences;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowHorizontalLayout;

import app.editor.SettingsLinkListener;
import app.utils.AppUtils;

/**
 * SettingsActivity is encharged of managing app settings
 */
public class SettingsActivity extends AppCompatActivity {

    // UI Components
    public SwitchMaterial vibrationSwitcher;
    public ImageView backButton;
    public SquareRainbowHorizontalLayout privacyPolicy, website;

    /**
     * Wraps the base context before it is attached.
     */
    @Override
    public final void attachBaseContext(Context base) {
        // This runs before onCreate, so the layout inflated there already uses the wrapped
        // context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Initializes the settings screen layout and UI elements.
     * Sets up the vibration switch state and the listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Load custom font
        TextView title = findViewById(R.id.title);
        title.setTypeface(AppUtils.appFont(getApplicationContext()));
        // Initialize UI views
        vibrationSwitcher = findViewById(R.id.vibrationSwitcher);
        backButton = findViewById(R.id.back);
        privacyPolicy = findViewById(R.id.privacyPolicy);
        website = findViewById(R.id.website);
        // Reflect vibration toggle state
        updateVibrationSwitch();
        // Set listeners
        vibrationSwitcher.setOnCheckedChangeListener(new VibrationSwitchListener(this, 1));
        backButton.setOnClickListener(new BackClickListener(5, this));
        privacyPolicy.setSquareRainBowLayoutClickListener(new SettingsLinkListener(this, 0));
        website.setSquareRainBowLayoutClickListener(new SettingsLinkListener(this, 1));
    }

    /**
     * Updates the vibration switch UI to reflect current preference.
     */
    public final void updateVibrationSwitch() {
        // onCreate calls this before the switch listener is attached, so the setChecked here does
        // not reach VibrationSwitchListener. The key and the default of true match
        // PhotoEditorActivity. Checked state and thumb tint are always set together, so they
        // cannot disagree.
        if (AppPreferences.getInstance().preferences.getBoolean("isVibrateOn", true)) {
            vibrationSwitcher.setChecked(true);
            vibrationSwitcher.setThumbTintList(ColorStateList.valueOf(AppContext.getColor(R.color.goldenYellow)));
        } else {
            vibrationSwitcher.setChecked(false);
            vibrationSwitcher.setThumbTintList(ColorStateList.valueOf(AppContext.getColor(R.color.grey)));
        }

    }

}
