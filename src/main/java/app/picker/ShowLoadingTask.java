/*
 * Runnable that shows the picker's loading dialog, with the media-picker title and loading text,
 * reaching it through the owning task's controller. In multiple-selection mode the controller's
 * loadingShown flag limits this to the first run. Otherwise the dialog is shown on every run where
 * it exists and is not already visible.
 */
package app.picker;

import app.dialog.DialogHelper;
import app.ui.MediaPickerHelper;

import maa.colorgram.photo_video_editor.R;

/**
 * Shows the picker's loading dialog unless it is already showing; when
 * {@code allowMultiple} is set, this happens only once per controller.
 */
public final class ShowLoadingTask implements Runnable {

    public final ProcessUriTask owner;

    public ShowLoadingTask(ProcessUriTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PickerController controller = owner.controller;
        boolean allowMultiple = controller.allowMultiple;
        MediaPickerHelper picker = controller.picker;
        if (allowMultiple) {
            if (!controller.loadingShown) {
                // The flag is set before the null check, so a missing dialog still counts as
                // shown.
                controller.loadingShown = true;
                DialogHelper dialog = picker.interstitialAd;
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        picker.interstitialAd.show(R.string.media_picker, R.string.loading_3dots);
                    }
                }
            }
        } else {
            DialogHelper dialog = picker.interstitialAd;
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    picker.interstitialAd.show(R.string.media_picker, R.string.loading_3dots);
                }
            }
        }
    }}
