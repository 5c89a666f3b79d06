/*
 * Fades the edges of its children by drawing them into an offscreen layer and then painting a
 * DST_IN gradient rectangle over each enabled edge. The constructor reads which edges fade and how
 * far, and marks each usable edge as pending. onSizeChanged and setPadding mark edges again when
 * the geometry changes. dispatchDraw consumes the pending bits, rebuilding the matching rect and
 * shader from the current size and padding, and then draws the masks. Geometry is therefore
 * computed lazily on the next frame, not at the moment of the change.
 */
package maa.colorgram.photo_video_editor.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import styleable.StyleableAttributes;

/**
 * Masks the children with one linear gradient per enabled edge, drawn after the children inside an
 * offscreen layer. Direction bits: 0x1 top, 0x2 bottom, 0x4 left, 0x8 right. The same bits in
 * pendingUpdateFlags mark an edge whose rect and shader must be rebuilt on the next draw.
 */
public class FadingEdgeLayout extends FrameLayout {
    /**
     * These arrays are alpha ramps used as gradient colours. Under DST_IN only the source alpha
     * matters, so FADE_IN goes from erased to fully kept and FADE_OUT goes the other way.
     */
    public static final int[] FADE_IN_COLORS = new int[]{0x00000000, 0xFF000000};
    public static final int[] FADE_OUT_COLORS = new int[]{0xFF000000, 0x00000000};

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80dp is converted to pixels for the current density and truncated, so at density 2.0 it
        // is 160px. This value is used for any length attribute that is left unset.
        int defaultFadeLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttributes.FADING_EDGE_LAYOUT, 0, 0);
            // Index 0 holds the direction bit set; lengths are at 4 top, 1 bottom, 2 left, 3
            // right.
            int fadeDirections = typedArray.getInt(0, 0x0);
            // Each edge tests only its own bit, so a value of 0x5 enables the top and left edges
            // and no others.
            fadeTop = (fadeDirections & 0x1) == 0x1;
            fadeBottom = (fadeDirections & 0x2) == 0x2;
            fadeLeft = (fadeDirections & 0x4) == 0x4;
            fadeRight = (fadeDirections & 0x8) == 0x8;
            topFadeLength = typedArray.getDimensionPixelSize(4, defaultFadeLength);
            bottomFadeLength = typedArray.getDimensionPixelSize(1, defaultFadeLength);
            leftFadeLength = typedArray.getDimensionPixelSize(2, defaultFadeLength);
            rightFadeLength = typedArray.getDimensionPixelSize(3, defaultFadeLength);
            // An edge is queued for its first rect and shader build only when it is enabled and
            // its length is positive. The draw pass uses the same test, so a zero length means
            // that edge gets no mask.
            if (fadeTop && topFadeLength > 0) {
                pendingUpdateFlags = pendingUpdateFlags | 0x1;
            }

            if (fadeLeft && leftFadeLength > 0) {
                pendingUpdateFlags = pendingUpdateFlags | 0x4;
            }

            if (fadeBottom && bottomFadeLength > 0) {
                pendingUpdateFlags = pendingUpdateFlags | 0x2;
            }

            if (fadeRight && rightFadeLength > 0) {
                pendingUpdateFlags = pendingUpdateFlags | 0x8;
            }

            typedArray.recycle();
        } else {
            // Without attributes the lengths take the default, but all four fade flags stay false
            // and no bits are set. dispatchDraw then takes its plain path unless the public fields
            // are changed.
            topFadeLength = bottomFadeLength = rightFadeLength = leftFadeLength = defaultFadeLength;
        }

        // DST_IN keeps the children already drawn and multiplies their alpha by the gradient's
        // alpha. The one mode object is shared by all four paints.
        final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setXfermode(xfermode);
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setXfermode(xfermode);
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setXfermode(xfermode);
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setXfermode(xfermode);
        topRect = new Rect();
        leftRect = new Rect();
        bottomRect = new Rect();
        rightRect = new Rect();
    }

    @Override
    public final void dispatchDraw(final Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        final boolean isFadeEnabled = fadeTop || fadeBottom || fadeLeft || fadeRight;
        // With nothing to mask, or no area to hold a layer, the children are drawn directly. The
        // pending bits stay set for a later frame.
        if (getVisibility() == View.GONE || width == 0 || height == 0 || !isFadeEnabled) {
            super.dispatchDraw(canvas);
            return;
        }

        if ((pendingUpdateFlags & 0x1) == 0x1) {
            // XOR clears the bit here because the test above has just shown it is set. The rebuild
            // then reads the current width, height and padding.
            pendingUpdateFlags = pendingUpdateFlags ^ 0x1;
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The fade is capped at the padded height. For example, a height of 200 with 10px top
            // and bottom padding leaves 180, and a top length of 160 gives a rect from y 10 to y
            // 170.
            final int fadeLength = Math.min(topFadeLength, availableHeight);
            final int left = getPaddingLeft();
            final int top = getPaddingTop();
            final int right = getWidth() - getPaddingRight();
            final int bottom = top + fadeLength;
            topRect.set(left, top, right, bottom);
            // This is a vertical gradient from transparent at the top padding edge to opaque at
            // the rect's bottom, so content vanishes toward the top.
            final LinearGradient gradient = new LinearGradient(left, top, left, bottom, FADE_IN_COLORS, null, Shader.TileMode.CLAMP);
            topPaint.setShader(gradient);
        }
        if ((pendingUpdateFlags & 0x4) == 0x4) {
            pendingUpdateFlags = pendingUpdateFlags ^ 0x4;

            final int availableX = getWidth() - getPaddingLeft() - getPaddingRight();
            // This uses the same cap as the top, measured across the padded width. The gradient
            // runs horizontally and is transparent at the left padding edge.
            final int fadeLength = Math.min(leftFadeLength, availableX);
            final int left = getPaddingLeft();
            final int top = getPaddingTop();
            final int right = left + fadeLength;
            final int bottom = getHeight() - getPaddingBottom();
            leftRect.set(left, top, right, bottom);
            final LinearGradient gradient = new LinearGradient(left, top, right, top, FADE_IN_COLORS, null, Shader.TileMode.CLAMP);
            leftPaint.setShader(gradient);
        }

        if ((pendingUpdateFlags & 0x2) == 0x2) {
            pendingUpdateFlags = pendingUpdateFlags ^ 0x2;
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            final int fadeLength = Math.min(bottomFadeLength, availableHeight);
            final int left = getPaddingLeft();
            // The rect is anchored to the bottom of the padded area. With the numbers above and a
            // bottom length of 160, top is 10 + 180 - 160 = 30 and bottom is 190, and FADE_OUT
            // makes content vanish toward y 190.
            final int top = getPaddingTop() + availableHeight - fadeLength;
            final int right = getWidth() - getPaddingRight();
            final int bottom = top + fadeLength;
            bottomRect.set(left, top, right, bottom);
            final LinearGradient gradient = new LinearGradient(left, top, left, bottom, FADE_OUT_COLORS, null, Shader.TileMode.CLAMP);
            bottomPaint.setShader(gradient);
        }

        if ((pendingUpdateFlags & 0x8) == 0x8) {
            pendingUpdateFlags = pendingUpdateFlags ^ 0x8;
            final int availableX = getWidth() - getPaddingLeft() - getPaddingRight();
            final int fadeLength = Math.min(rightFadeLength, availableX);
            // This mirrors the bottom case horizontally, so the rect ends exactly at the right
            // padding edge.
            final int left = getPaddingLeft() + availableX - fadeLength;
            final int top = getPaddingTop();
            final int right = left + fadeLength;
            final int bottom = getHeight() - getPaddingBottom();
            rightRect.set(left, top, right, bottom);
            final LinearGradient gradient = new LinearGradient(left, top, right, top, FADE_OUT_COLORS, null, Shader.TileMode.CLAMP);
            rightPaint.setShader(gradient);
        }
        // The layer confines DST_IN to the children drawn into it. Without the layer, the masks
        // would also erase whatever the parent drew beneath this view. restoreToCount composites
        // the masked layer back.
        final int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        // These guards match the constructor's. A disabled edge whose rect was rebuilt after a
        // size change is still never drawn.
        if (fadeTop && topFadeLength > 0) {
            canvas.drawRect(topRect, topPaint);
        }

        if (fadeBottom && bottomFadeLength > 0) {
            canvas.drawRect(bottomRect, bottomPaint);
        }

        if (fadeLeft && leftFadeLength > 0) {
            canvas.drawRect(leftRect, leftPaint);
        }

        if (fadeRight && rightFadeLength > 0) {
            canvas.drawRect(rightRect, rightPaint);
        }

        canvas.restoreToCount(save);
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every edge's rect spans the width or the height and is cut to the room there is, so a
        // change of either invalidates all four bits.
        if (w != oldw || h != oldh) {
            pendingUpdateFlags = pendingUpdateFlags | 0x1 | 0x2 | 0x4 | 0x8;
        }
    }

    @Override
    public final void setPadding(final int left, final int top, final int right, final int bottom) {
        // Only the edges whose own padding value differs are marked, and the new padding is
        // applied after the comparison. The rebuild happens on the next dispatchDraw.
        if (getPaddingLeft() != left) {
            pendingUpdateFlags = pendingUpdateFlags | 0x4;
        }
        if (getPaddingTop() != top) {
            pendingUpdateFlags = pendingUpdateFlags | 0x1;
        }
        if (getPaddingRight() != right) {
            pendingUpdateFlags = pendingUpdateFlags | 0x8;
        }
        if (getPaddingBottom() != bottom) {
            pendingUpdateFlags = pendingUpdateFlags | 0x2;
        }
        super.setPadding(left, top, right, bottom);
    }

    /**
     * There is one paint and one rect per edge. The paint carries that edge's gradient shader and
     * the rect its area in view coordinates, and both are rewritten only when the edge's pending
     * bit is consumed.
     */
    public Paint topPaint;
    public Paint bottomPaint;
    public Paint leftPaint;
    public Paint rightPaint;
    public Rect topRect;
    public Rect leftRect;
    public Rect bottomRect;
    public Rect rightRect;
    /**
     * These are the fade switches and lengths in pixels. Assigning these fields directly sets no
     * pending bit, so the rects keep their old geometry until a size or padding change marks them.
     */
    public boolean fadeTop;
    public boolean fadeBottom;
    public boolean fadeLeft;
    public boolean fadeRight;
    public int topFadeLength;
    public int bottomFadeLength;
    public int leftFadeLength;
    public int rightFadeLength;
    /**
     * This is the bit set of edges whose rect and shader are stale. The constructor, onSizeChanged
     * and setPadding set it, and dispatchDraw clears it edge by edge.
     */
    public int pendingUpdateFlags;
}
