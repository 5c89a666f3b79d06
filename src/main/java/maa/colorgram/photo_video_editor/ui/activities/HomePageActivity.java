/*
 * Builds the home screen. onCreate finds the header, the three cards and the settings button, and
 * gives each card its own HomeActionListener with a different mode number. It also creates a
 * MediaPickerHelper and sets a mode-0 listener as its fileSaver. Results from the gallery or video
 * chooser come back through onActivityResult, which hands them to the helper's picker launcher or
 * gallery helper. onActivityResult reads mediaPicker, so it relies on onCreate having set it.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.HomeActionListener;
import app.pipeline.CallbackAdapter;
import app.ui.MediaPickerHelper;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;

/** The launcher: the home screen with the photo, video and camera cards and the settings button. */
public class HomePageActivity extends AppCompatActivity
{
    public View headerView;
    public SquareRainbowLayout photoEditorCard;
    public SquareRainbowLayout videoEditorCard;
    public SquareRainbowLayout cameraCard;
    public TextView cameraLabel;
    public SquareRainbowLayout settingsButton;
    public MediaPickerHelper mediaPicker;

    @Override
    protected void attachBaseContext(Context base)
    {
        // ViewPump's interceptors act only on views inflated through this wrapped context, so the
        // wrapping has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        headerView = findViewById(R.id.header);
        photoEditorCard = findViewById(R.id.photoEditorCard);
        videoEditorCard = findViewById(R.id.videoEditorCard);
        cameraCard = findViewById(R.id.cameraCard);
        cameraLabel = findViewById(R.id.cameraLabel);
        settingsButton = findViewById(R.id.settingsButton);
        // The four listeners differ only in the integer passed, so that integer alone decides
        // which action a tap on each card starts.
        photoEditorCard.setSquareRainBowLayoutClickListener(new HomeActionListener(this, 1));
        videoEditorCard.setSquareRainBowLayoutClickListener(new HomeActionListener(this, 2));
        cameraCard.setSquareRainBowLayoutClickListener(new HomeActionListener(this, 3));
        settingsButton.setSquareRainBowLayoutClickListener(new HomeActionListener(this, 4));
        mediaPicker = new MediaPickerHelper();
        mediaPicker.fileSaver = new HomeActionListener(this, 0);
        // The entrance: the header at once, then the cards one after another, the settings button last.
        new HomeActionListener(this, 0).call(null);
    }

    /** The gallery's pick (34962) goes through the image picker; any other result is the picked video. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result with no Uri, or a picker whose gallery helper is not set yet
        // is dropped without any effect.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || mediaPicker.galleryHelper == null) {
            return;
        }
        if (requestCode == 34962) {
            mediaPicker.pickerLauncher.handleActivityResult(data, new CallbackAdapter(1, mediaPicker));
        } else {
            // outputUri and allowVideo are set first so that processUri, which runs next with the
            // same Uri, already sees them.
            mediaPicker.outputUri = data.getData();
            mediaPicker.galleryHelper.allowVideo = true;
            mediaPicker.galleryHelper.processUri(data.getData());
        }
    }
}
