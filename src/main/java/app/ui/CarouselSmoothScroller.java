/*
 * RecyclerView smooth scroller that brings the target item to the centre of the parent and scrolls
 * at a fixed, density-scaled speed.
 */
package app.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CarouselSmoothScroller extends LinearSmoothScroller {

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    // Aligns the center of the view with the center of the box.
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view right;
        // snapPreference is ignored.
        return ((boxEnd - boxStart) / 2 + boxStart) - ((viewEnd - viewStart) / 2 + viewStart);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 60 ms to travel one inch on any screen.
        return 60.0f / displayMetrics.densityDpi;
    }

    public CarouselSmoothScroller(Context context) {
        super(context);
    }
}
