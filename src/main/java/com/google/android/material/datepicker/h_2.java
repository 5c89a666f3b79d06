package com.google.android.material.datepicker;

import android.widget.TextView;

import maa.colorgram.photo_video_editor.ui.activities.VideoEditorActivity;

/** The app's own code (R8 put it in this package; no Material class). Kind 1: the export's progress, NN%. */
public final class h_2 implements Runnable
{
    public final VideoEditorActivity activity;
    public final long progress;
    public final int kind;

    public h_2(VideoEditorActivity activity, long progress, int kind)
    {
        this.activity = activity;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        ((TextView) activity.filterManager.label).setText(progress + "%");
    }
}
