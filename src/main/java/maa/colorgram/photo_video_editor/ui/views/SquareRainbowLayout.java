/*
 * Builds the same icon-and-label button as the horizontal variant, but inflates its own layout and
 * sends every click down the delayed path. onClick hides imageTextLayout and posts a
 * FollowUpRunnable carrying the value 8 after clickDelayMs. The RainbowClickListener passed to the
 * setter is stored in clickListener and is not called anywhere in this class.
 */
package maa.colorgram.photo_video_editor.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import maa.colorgram.photo_video_editor.R;

import styleable.StyleableAttributes;

import app.dialog.RainbowClickListener;
import app.ui.FollowUpRunnable;
import app.utils.AppUtils;

public class SquareRainbowLayout extends LinearLayout implements View.OnClickListener {
    public ImageView imageView;
    public TextView textView;
    public Drawable icon;
    public String text;
    public boolean allCaps;
    public int textSizePx;
    public int iconPadding;
    public RelativeLayout imageTextLayout;
    public boolean textHidden = false;
    public RainbowClickListener clickListener;
    public final long clickDelayMs = 500;

    public SquareRainbowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.square_rainbow_layout, this, true);

        imageView = findViewById(R.id.iv_image_itb);
        textView = findViewById(R.id.tv_text_itb);
        imageTextLayout = findViewById(R.id.imageTextLayout);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.IMAGE_TEXT_BUTTON, 0, 0);
        // The default size is 12sp in pixels, rounded to the nearest pixel, so at a scaled density
        // of 2.0 it is 24px.
        textSizePx = typedArray.getDimensionPixelSize(5, (int) (12 * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f));
        iconPadding = typedArray.getDimensionPixelSize(1, AppUtils.dpToPx(3.0F));
        icon = typedArray.getDrawable(2);
        text = typedArray.getString(4);
        allCaps = typedArray.getBoolean(3, false);
        textHidden = typedArray.getBoolean(0, false);

        typedArray.recycle();

        // The pixel size is turned back into sp and rounded before it is applied, so 24px at
        // scaled density 2.0 becomes 12sp.
        float textSizeSp = textSizePx / Resources.getSystem().getDisplayMetrics().scaledDensity;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSizeSp + 0.5f));
        imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        textView.setText(text);
        imageView.setImageDrawable(icon);
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "app_fonts/avantgarderegular.otf"));
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee only scrolls while the view is selected, so selecting it here starts the
        // scrolling.
        textView.setSelected(true);
        textView.setSingleLine(true);
        textView.setAllCaps(allCaps);
        textView.setVisibility((textHidden ? GONE : VISIBLE));
        setOnClickListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public final void onClick(View view) {
        // The null check covers a layout without that id. The hiding happens at once, while the
        // posted runnable waits for the delay.
        if (imageTextLayout != null) {
            imageTextLayout.setVisibility(View.GONE);
        }

        // The no-argument Handler uses the calling thread's looper, which for a click is the main
        // thread. There is no direct-call alternative here, unlike the horizontal variant.
        Handler delayedClickHandler = new Handler();
        delayedClickHandler.postDelayed(new FollowUpRunnable(this, 8, view), clickDelayMs);
    }

    /**
     * The listener is only stored here. This class's own click path goes through the posted
     * runnable and never calls clickListener.
     */
    public void setSquareRainBowLayoutClickListener(RainbowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setText(String txt) {
        this.textView.setText(txt);
    }
}
