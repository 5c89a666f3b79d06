/*
 * Tests GlRenderer, which draws a BitmapInput through an ordered list of GpuFilter stages into
 * end-point filters. pipeline() adds the screen end point before it sets the input and adds the
 * three stages. The assertions show that stages added later still run ahead of that end point. The
 * first test renders offscreen and reads ShadowPassThroughGles20's record of the programs drawn.
 * The second checks how removing and clearing stages relinks each filter's targets.
 */
package app.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.gl.filter.ColorGradeFilter;
import app.gl.filter.VignetteFilter;
import app.graphics.BitmapRenderer;
import gpu.ShadowPassThroughGles20;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest
{
    private final Size size = new Size(6, 4);
    private final GpuFilter identity = new GpuFilter();
    private final VignetteFilter vignette = new VignetteFilter(size);
    private final ColorGradeFilter grade = new ColorGradeFilter(size, Color.YELLOW, Color.GREEN);
    private final PassThroughFilter screen = new PassThroughFilter();

    private GlRenderer pipeline(Bitmap picture)
    {
        GlRenderer pipeline = new GlRenderer();
        // screen is added before the input exists; it is treated as an end point, since it stays
        // in filters after clearFilters and ends up as the last stage's target.
        pipeline.addFilter(screen);
        pipeline.setInput(new BitmapRenderer.BitmapInput(picture));
        for (GpuFilter filter : Arrays.asList(identity, vignette, grade)) {
            pipeline.addFilter(filter);
        }
        return pipeline;
    }

    @Test
    public void renderBitmapDrawsThePictureThroughEveryFilterOffscreenAtTheRequestedSize()
    {
        // The top two rows are red and the bottom two blue; scaled to 12 x 8, rows 0 to 3 are red
        // and rows 4 to 7 blue, so (5, 1) and (5, 6) sample one half each.
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 0; x < 6; x++) {
            for (int y = 2; y < 4; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        GlRenderer pipeline = pipeline(picture);
        Bitmap[] out = new Bitmap[1];
        // out[0] is read right after this call, so the callback has run by the time renderBitmap
        // returns.
        pipeline.renderBitmap(bitmap -> out[0] = bitmap, 12, 8);

        assertEquals(12, out[0].getWidth());
        assertEquals(8, out[0].getHeight());
        assertEquals(Color.RED, out[0].getPixel(5, 1));
        assertEquals(Color.BLUE, out[0].getPixel(5, 6));
        List<Integer> drawn = ShadowPassThroughGles20.programsDrawn;
        // Four distinct, non-zero programs are drawn: the input and the three stages; screen is
        // not drawn offscreen.
        assertEquals(4, drawn.size());
        assertEquals(4, new HashSet<>(drawn).size());
        assertFalse(drawn.contains(0));
        // Made in the offscreen context and released with it: the view's next frame makes them again.
        for (PassThroughFilter stage : Arrays.asList(pipeline.input, identity, vignette, grade)) {
            // Every program handle is back to 0 after the render.
            assertEquals(0, stage.programHandle);
        }
    }

    @Test
    public void clearingOrRemovingFiltersKeepsTheInputAndTheEndPoints()
    {
        GlRenderer pipeline = pipeline(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Removing the middle stage links identity straight to grade, while grade keeps screen as
        // its target.
        pipeline.removeFilter(vignette);
        assertEquals(Arrays.asList(identity, grade), pipeline.stages);
        assertEquals(Arrays.asList(grade), identity.targets);
        assertEquals(Arrays.asList(screen), grade.targets);

        pipeline.clearFilters();
        // After clearing, no stages remain, filters hold only screen, and the input targets screen
        // directly.
        assertEquals(0, pipeline.stages.size());
        assertEquals(Arrays.asList(screen), pipeline.filters);
        assertSame(screen, pipeline.input.targets.get(0));
    }
}
