package app.editor;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.RateDialogClickListener;
import app.dialog.ThemedBottomSheetDialog;
import app.utils.AppPreferences;
import app.utils.AppUtils;

import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.ui.activities.ShareActivity;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowHorizontalLayout;

/**
 * Setup work for ShareActivity. Mode 0 loads the output preview, and every other mode offers the
 * rate dialog.
 */
public final class ShareSetupRunnable implements Runnable {
    public final ShareActivity activity;
    public final int mode;

    public ShareSetupRunnable(ShareActivity shareActivity, int mode) {
        this.mode = mode;
        this.activity = shareActivity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShareActivity shareActivity = this.activity;
                // For video output a bitmap taken from outputPath is loaded instead of the path
                // itself, and ImageLoadTarget mode 1 keeps the play icon visible.
                if (shareActivity.isVideoOutput) {
                    Bitmap thumbnail = AppUtils.firstFrame(shareActivity.outputPath);
                    RequestBuilder<Bitmap> scaledBuilder = Glide.with(shareActivity).asBitmap().load(thumbnail)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).fitCenter();
                    // Both branches request a 1500 x 1500 target, and only the target's mode
                    // differs between video and image.
                    scaledBuilder.into(new ImageLoadTarget(shareActivity, 1500, 1500, 1));
                    // Each branch breaks on its own, so case 0 never falls through into the rate
                    // dialog.
                    break;
                } else {
                    RequestBuilder<Bitmap> scaledBuilder2 = Glide.with(shareActivity).asBitmap().load(shareActivity.outputPath).fitCenter();
                    scaledBuilder2.into(new ImageLoadTarget(shareActivity, 1500, 1500, 0));
                    break;
                }
            default:
                ShareActivity shareActivity2 = this.activity;
                // Offer the rate dialog only until the user has rated the app
                if (!AppPreferences.getInstance().preferences.getBoolean("isRated", false)) {
                    // The dialog is built only when the helper exists and is not already showing,
                    // so repeated runs don't stack dialogs.
                    final DialogHelper rateDialog = shareActivity2.rateDialog;
                    if (rateDialog != null && !rateDialog.isShowing()) {
                        final Activity activity2 = (Activity) rateDialog.activity;
                        LayoutInflater from = LayoutInflater.from(activity2);
                        // A new bottom sheet is created on every call and replaces the one the
                        // helper held before.
                        rateDialog.dialog = new ThemedBottomSheetDialog(activity2);
                        // The sheet is made non-cancelable below, so Back and outside touches
                        // don't close it.
                        View inflate = from.inflate(R.layout.rate_dialog, null);
                        ((ThemedBottomSheetDialog) rateDialog.dialog).setContentView(inflate);
                        ((ThemedBottomSheetDialog) rateDialog.dialog).setCancelable(false);
                        rateDialog.titleView = (TextView) inflate.findViewById(R.id.title);
                        TextView subTitleView = (TextView) inflate.findViewById(R.id.subTitle);
                        rateDialog.subTitleView = subTitleView;
                        Context context = (Context) rateDialog.context;
                        // Both text views get the same typeface, built from the helper's context.
                        subTitleView.setTypeface(AppUtils.appFont(context));
                        ((TextView) rateDialog.titleView).setTypeface(AppUtils.appFont(context));
                        SquareRainbowHorizontalLayout squareRainbowHorizontalLayout = (SquareRainbowHorizontalLayout) inflate.findViewById(R.id.rateNow);
                        // delayedClickEnabled is turned off on both buttons before their listeners
                        // are attached.
                        squareRainbowHorizontalLayout.delayedClickEnabled = false;
                        ViewGroup viewGroup = squareRainbowHorizontalLayout.imageTextLayout;
                        // For each of the three inner groups of both buttons, any LayoutTransition
                        // is detached with setLayoutTransition(null). Layout changes inside the
                        // buttons are then not animated.
                        LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
                        if (layoutTransition != null) {
                            layoutTransition.enableTransitionType(4);
                            viewGroup.setLayoutTransition(null);
                        }
                        ViewGroup viewGroup2 = squareRainbowHorizontalLayout.rootLayout;
                        LayoutTransition layoutTransition2 = viewGroup2.getLayoutTransition();
                        if (layoutTransition2 != null) {
                            layoutTransition2.enableTransitionType(4);
                            viewGroup2.setLayoutTransition(null);
                        }
                        ViewGroup viewGroup3 = squareRainbowHorizontalLayout.viewsHolder;
                        LayoutTransition layoutTransition3 = viewGroup3.getLayoutTransition();
                        if (layoutTransition3 != null) {
                            layoutTransition3.enableTransitionType(4);
                            viewGroup3.setLayoutTransition(null);
                        }
                        SquareRainbowHorizontalLayout squareRainbowHorizontalLayout2 = (SquareRainbowHorizontalLayout) inflate.findViewById(R.id.later);
                        squareRainbowHorizontalLayout2.delayedClickEnabled = false;
                        ViewGroup viewGroup4 = squareRainbowHorizontalLayout2.imageTextLayout;
                        LayoutTransition layoutTransition4 = viewGroup4.getLayoutTransition();
                        if (layoutTransition4 != null) {
                            layoutTransition4.enableTransitionType(4);
                            viewGroup4.setLayoutTransition(null);
                        }
                        ViewGroup viewGroup5 = squareRainbowHorizontalLayout2.rootLayout;
                        LayoutTransition layoutTransition5 = viewGroup5.getLayoutTransition();
                        if (layoutTransition5 != null) {
                            layoutTransition5.enableTransitionType(4);
                            viewGroup5.setLayoutTransition(null);
                        }
                        ViewGroup viewGroup6 = squareRainbowHorizontalLayout2.viewsHolder;
                        LayoutTransition layoutTransition6 = viewGroup6.getLayoutTransition();
                        if (layoutTransition6 != null) {
                            layoutTransition6.enableTransitionType(4);
                            viewGroup6.setLayoutTransition(null);
                        }
                        // Listener mode 0 goes on the "rate now" button and mode 1 on "later".
                        squareRainbowHorizontalLayout.setSquareRainBowLayoutClickListener(new RateDialogClickListener(rateDialog, 0));
                        squareRainbowHorizontalLayout2.setSquareRainBowLayoutClickListener(new RateDialogClickListener(rateDialog, 1));
                        // Showing a dialog on a finishing activity can fail with a bad window
                        // token, so this is checked, and isShowing is checked again, right before
                        // show().
                        if (!activity2.isFinishing() && !rateDialog.isShowing()) {
                            ((ThemedBottomSheetDialog) rateDialog.dialog).show();
                            break;
                        }
                    }
                }
                break;
        }
    }

}
