/*
 * Runs deferred setup for the share screen, chosen by mode. Mode 0 loads the saved output into the
 * preview through Glide: for a video, the first frame is taken as a bitmap and loaded without disk
 * caching, and for an image the file path is loaded directly. Both are scaled with fitCenter into
 * a 1500 by 1500 ImageLoadTarget, whose mode (1 or 0) tells it whether to show the play icon. Any
 * other mode builds and shows the rate dialog as a non-cancelable bottom sheet with two buttons,
 * unless the stored "isRated" flag is true.
 */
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

public final class ShareSetupRunnable implements Runnable {
    public final ShareActivity activity;
    public final int mode;

    public ShareSetupRunnable(ShareActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // isVideoOutput decides both the load source and the target's mode, so it must
                // agree with what outputPath points to.
                if (activity.isVideoOutput) {
                    Bitmap thumbnail = AppUtils.firstFrame(activity.outputPath);
                    RequestBuilder<Bitmap> scaledBuilder = Glide.with(activity).asBitmap().load(thumbnail)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).fitCenter();
                    scaledBuilder.into(new ImageLoadTarget(activity, 1500, 1500, 1));
                    break;
                } else {
                    RequestBuilder<Bitmap> scaledBuilder = Glide.with(activity).asBitmap().load(activity.outputPath).fitCenter();
                    scaledBuilder.into(new ImageLoadTarget(activity, 1500, 1500, 0));
                    break;
                }
            default:
                // Offer the rate dialog only until the user has rated the app
                if (!AppPreferences.getInstance().preferences.getBoolean("isRated", false)) {
                    final DialogHelper rateDialog = activity.rateDialog;
                    // A null helper or a dialog that is already showing skips the whole build, so
                    // the dialog is not rebuilt while it is up.
                    if (rateDialog != null && !rateDialog.isShowing()) {
                        final Activity host = (Activity) rateDialog.activity;
                        LayoutInflater inflater = LayoutInflater.from(host);
                        // Each run makes a new ThemedBottomSheetDialog for rateDialog.dialog, with
                        // the host taken from the helper's own activity field rather than from
                        // this runnable's activity.
                        rateDialog.dialog = new ThemedBottomSheetDialog(host);
                        View content = inflater.inflate(R.layout.rate_dialog, null);
                        ((ThemedBottomSheetDialog) rateDialog.dialog).setContentView(content);
                        ((ThemedBottomSheetDialog) rateDialog.dialog).setCancelable(false);
                        rateDialog.titleView = (TextView) content.findViewById(R.id.title);
                        TextView subTitleView = (TextView) content.findViewById(R.id.subTitle);
                        rateDialog.subTitleView = subTitleView;
                        Context context = (Context) rateDialog.context;
                        // Title and subtitle both take the app font, resolved from the helper's
                        // context.
                        subTitleView.setTypeface(AppUtils.appFont(context));
                        ((TextView) rateDialog.titleView).setTypeface(AppUtils.appFont(context));
                        SquareRainbowHorizontalLayout rateNow = (SquareRainbowHorizontalLayout) content.findViewById(R.id.rateNow);
                        // Both buttons get delayedClickEnabled set to false. Each of their three
                        // inner groups has CHANGING enabled on its LayoutTransition, and then the
                        // transition is removed, so the groups end with no layout transition.
                        rateNow.delayedClickEnabled = false;
                        ViewGroup rateNowText = rateNow.imageTextLayout;
                        // getLayoutTransition can return null, and then that group is left
                        // untouched.
                        LayoutTransition rateNowTextTransition = rateNowText.getLayoutTransition();
                        if (rateNowTextTransition != null) {
                            rateNowTextTransition.enableTransitionType(LayoutTransition.CHANGING);
                            rateNowText.setLayoutTransition(null);
                        }
                        ViewGroup rateNowRoot = rateNow.rootLayout;
                        LayoutTransition rateNowRootTransition = rateNowRoot.getLayoutTransition();
                        if (rateNowRootTransition != null) {
                            rateNowRootTransition.enableTransitionType(LayoutTransition.CHANGING);
                            rateNowRoot.setLayoutTransition(null);
                        }
                        ViewGroup rateNowViews = rateNow.viewsHolder;
                        LayoutTransition rateNowViewsTransition = rateNowViews.getLayoutTransition();
                        if (rateNowViewsTransition != null) {
                            rateNowViewsTransition.enableTransitionType(LayoutTransition.CHANGING);
                            rateNowViews.setLayoutTransition(null);
                        }
                        SquareRainbowHorizontalLayout later = (SquareRainbowHorizontalLayout) content.findViewById(R.id.later);
                        later.delayedClickEnabled = false;
                        ViewGroup laterText = later.imageTextLayout;
                        LayoutTransition laterTextTransition = laterText.getLayoutTransition();
                        if (laterTextTransition != null) {
                            laterTextTransition.enableTransitionType(LayoutTransition.CHANGING);
                            laterText.setLayoutTransition(null);
                        }
                        ViewGroup laterRoot = later.rootLayout;
                        LayoutTransition laterRootTransition = laterRoot.getLayoutTransition();
                        if (laterRootTransition != null) {
                            laterRootTransition.enableTransitionType(LayoutTransition.CHANGING);
                            laterRoot.setLayoutTransition(null);
                        }
                        ViewGroup laterViews = later.viewsHolder;
                        LayoutTransition laterViewsTransition = laterViews.getLayoutTransition();
                        if (laterViewsTransition != null) {
                            laterViewsTransition.enableTransitionType(LayoutTransition.CHANGING);
                            laterViews.setLayoutTransition(null);
                        }
                        // RateDialogClickListener mode 0 goes to the rate-now button and mode 1 to
                        // the later button.
                        rateNow.setSquareRainBowLayoutClickListener(new RateDialogClickListener(rateDialog, 0));
                        later.setSquareRainBowLayoutClickListener(new RateDialogClickListener(rateDialog, 1));
                        // The host is checked again just before show, because showing a dialog for
                        // a finishing activity can throw WindowManager.BadTokenException.
                        if (!host.isFinishing() && !rateDialog.isShowing()) {
                            ((ThemedBottomSheetDialog) rateDialog.dialog).show();
                            break;
                        }
                    }
                }
                break;
        }
    }

}
