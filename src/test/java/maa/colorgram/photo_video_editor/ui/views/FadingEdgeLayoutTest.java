/*
 * Robolectric tests for FadingEdgeLayout's fade and for ShapeOutlineProvider's outline. Each fade
 * test builds the layout from an attribute set and gives it one opaque red child. It then measures
 * and lays the layout out at an exact size, draws it and reads one pixel's alpha, so any value
 * under 255 comes from the fade. The outline test lays out a padded, rounded ShapeableImageView
 * and checks the rect and radius the provider writes.
 */
package maa.colorgram.photo_video_editor.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.shape.ShapeOutlineProvider;
import maa.colorgram.photo_video_editor.R;

@RunWith(RobolectricTestRunner.class)
public class FadingEdgeLayoutTest
{
    /**
     * Draws into a fresh 100 by 20 bitmap on each call and reads the middle row, y = 10, so x must
     * stay below 100.
     */
    private static int alphaAt(FadingEdgeLayout layout, int x)
    {
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(x, 10));
    }

    @Test
    public void theEdgeALayoutNamesIsTheEdgeThatFades()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both sizes are 30px in each pass, so only fel_edge decides which side fades.
        for (String edge : new String[]{"left", "right"}) {
            FadingEdgeLayout layout = new FadingEdgeLayout(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.fel_edge, edge).addAttribute(R.attr.fel_size_left, "30px").addAttribute(R.attr.fel_size_right, "30px").build());
            View child = new View(activity);
            child.setBackgroundColor(Color.RED);
            layout.addView(child);
            layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 100, 20);
            // Pixel 1 lies in the left 30 px band and pixel 98 in the right one, and the other
            // edge's pixel must stay fully opaque.
            int faded = edge.equals("left") ? 1 : 98;
            int opaque = edge.equals("left") ? 98 : 1;
            assertEquals(edge, 255, alphaAt(layout, opaque));
            // The delta of 20 accepts any alpha up to 20 at the faded pixel.
            assertEquals(edge, 0, alphaAt(layout, faded), 20);
        }
    }

    @Test
    public void aTopFadeSpansTheWholeWidthAfterTheLayoutWidens()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FadingEdgeLayout layout = new FadingEdgeLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fel_edge, "top").addAttribute(R.attr.fel_size_top, "20px").build());
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        // The same layout is laid out 60 and then 100 px wide, so the fade has to follow the new
        // width.
        for (int width : new int[]{60, 100}) {
            layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, width, 20);
            // A 20px top fade over a 20 px height puts row 10 halfway, so alpha is near 128 (±20);
            // x = width - 10 is 90 in the second pass, past the first pass's width of 60.
            assertEquals(width + " wide", 128, alphaAt(layout, width - 10), 20);
        }
    }

    @Test
    public void theOutlineFollowsTheShapeOverTheContentArea()
    {
        ShapeableImageView image = new ShapeableImageView(Robolectric.buildActivity(Activity.class).setup().get());
        image.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(12f).build());
        image.setPadding(5, 5, 5, 5);
        // Padding of 5 on each side of an 80 by 60 view leaves the content rect (5, 5, 75, 55).
        image.layout(0, 0, 80, 60);
        Outline outline = new Outline();
        new ShapeOutlineProvider(image).getOutline(image, outline);
        Rect rect = new Rect();
        outline.getRect(rect);
        assertEquals(new Rect(5, 5, 75, 55), rect);
        assertEquals(12f, outline.getRadius(), 0.01f);
    }
}
