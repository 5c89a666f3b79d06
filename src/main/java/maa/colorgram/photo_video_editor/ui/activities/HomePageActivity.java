package maa.colorgram.photo_video_editor.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.MediaPickerHelper;

/** The launcher: the home screen with the photo, video and camera cards and the settings button. */
public class HomePageActivity extends AppCompatActivity
{
    public View headerView;
    public View photoEditorCard;
    public View videoEditorCard;
    public View cameraCard;
    public TextView cameraLabel;
    public View settingsButton;
    public MediaPickerHelper mediaPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 4");
    }
}
