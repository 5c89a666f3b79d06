/*
 * One long scenario drives the photo editor from loading through filter choice, adjustment and
 * saving, to a failed save and back. It also holds static helpers that VideoEditorActivityTest
 * reuses. idleUntil polls the main looper against real time, drag taps a slider at a fraction of
 * its track, adjustEach checks that each of eight buttons binds the slider to its own
 * VignetteFilter field, and assertTabLabelsShow checks label contrast. The picture is red over
 * blue, so the saved PNG can be checked for content as well as size.
 */
package maa.colorgram.photo_video_editor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.gl.filter.VignetteFilter;
import gpu.ShadowPassThroughGles20;
import maa.colorgram.photo_video_editor.ui.views.FloatSeekBar;
import maa.colorgram.photo_video_editor.ui.views.SquareRainbowLayout;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest
{
    /**
     * Each round advances the main looper by 10 ms of virtual time and then sleeps 5 ms of real
     * time, so background threads can finish and post back. After 60 s of wall-clock time it fails
     * with a bare assertTrue.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** A user's drag of the slider to that fraction of its track. */
    static void drag(FloatSeekBar slider, float fraction)
    {
        // Maps the fraction onto the track inside the padding. For example, width 200, padding 10
        // on each side and fraction 0.5 give 10 + 0.5 * 180 = 100.
        float x = slider.getPaddingLeft() + fraction * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x and time form a tap that sets the slider to that point. y
        // = 1 keeps the touch inside the view.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /**
     * Each button (brightness, saturation, contrast, balance, vignette, grain, vibrance, sharpness) loads its own
     * field into the slider; a drag then changes that field alone and the adjustment's label, never the filter's.
     */
    static void adjustEach(SquareRainbowLayout[] buttons, FloatSeekBar slider, VignetteFilter adjustment, TextView label, TextView filterLabel)
            throws Exception
    {
        // The field order must match the order of the buttons array, because button i is checked
        // against fields[i].
        String[] fields = {"brightness", "saturation", "contrast", "balance", "vignette", "grain", "vibrance", "sharpness"};
        String filterText = filterLabel.getText().toString();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            float[] before = new float[fields.length];
            for (int f = 0; f < fields.length; f++) {
                // getField only finds public fields, so each adjustment value must be a public
                // float on VignetteFilter.
                before[f] = VignetteFilter.class.getField(fields[f]).getFloat(adjustment);
            }
            // Before the drag, the slider must already show the current value of the button's own
            // field, within 2e-3.
            assertEquals(fields[i], before[i], slider.getValue(), 2e-3);
            String text = label.getText().toString();
            drag(slider, 0.9f);
            for (int f = 0; f < fields.length; f++) {
                // "Changed" must be true for field i and false for every other field, so a slider
                // bound to two fields, or to none, fails here.
                assertEquals(fields[i] + " moved " + fields[f], f == i, VignetteFilter.class.getField(fields[f]).getFloat(adjustment) != before[f]);
            }
            assertEquals(fields[i], slider.getValue(), VignetteFilter.class.getField(fields[i]).getFloat(adjustment), 2e-3);
            // The adjustment's label must change with the drag, while the filter-strength label
            // stays as it was.
            assertNotEquals(fields[i], text, label.getText().toString());
            assertEquals(fields[i], filterText, filterLabel.getText().toString());
        }
    }

    /** Each tab's label shows on its tab's colour. */
    static void assertTabLabelsShow(View... tabs)
    {
        for (View tab : tabs) {
            // Assumes each tab's background is a ColorDrawable and its first child is a TextView;
            // anything else fails the cast rather than the assertion.
            assertNotEquals(((ColorDrawable) tab.getBackground()).getColor(), ((TextView) ((ViewGroup) tab).getChildAt(0)).getCurrentTextColor());
        }
    }

    @Test
    public void thePhotoJob() throws Exception
    {
        // The picture is 60x40: rows 0 to 19 are red and rows 20 to 39 are blue. The saved PNG is
        // sampled at a quarter and at three quarters of its height, which lie inside each half at
        // any scale.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int y = 20; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class).putExtra("imagePath", file.getAbsolutePath());
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();

        // Waits for the filter list and its adapter, then allows 1600 ms for the entrance
        // transitions to finish.
        idleUntil(() -> activity.filterItems != null && activity.filtersRecyclerView.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.panel.getVisibility());
        assertEquals(activity.filterItems.size(), activity.filtersRecyclerView.getAdapter().getItemCount());
        // The save button stays hidden until a filter is chosen.
        assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());
        // The preview draws the picture through the pipeline, frame after frame.
        idleUntil(() -> ShadowPassThroughGles20.programsDrawn.size() > 10);

        // A filter: its range, default, name and strength.
        activity.filtersRecyclerView.smoothScrollToPosition(1);
        // Scrolling the list to index 1 selects that filter, and selectedCategory follows the
        // selection.
        idleUntil(() -> activity.selectedCategory == 1);
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
        assertEquals(activity.filterItems.get(1).getFilterName(), activity.filterName.getText().toString());
        // A newly chosen filter starts at full strength, 1.0, shown as "100". The label is the
        // value times 100, so a drag to 0.5 shows "50".
        assertEquals(1.0, activity.strengthSlider.getValue(), 1e-3);
        assertEquals("100", activity.strengthValue.getText().toString());
        assertTrue(activity.filterPipeline.stages.contains(activity.filterItems.get(1).getFilterRender()));
        drag(activity.strengthSlider, 0.5f);
        assertEquals("50", activity.strengthValue.getText().toString());

        // Adjust: each button loads its own field, and a drag writes that field.
        activity.adjustSelector.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After switching to the adjust tab, both tab labels must still contrast with their tab
        // colours.
        assertTabLabelsShow(activity.filtersSelector, activity.adjustSelector);
        // The one VignetteFilter that holds all eight adjustment fields; it joins the pipeline
        // while the adjust tab is open.
        VignetteFilter adjustment = activity.currentAdjustment;
        assertTrue(activity.filterPipeline.stages.contains(adjustment));
        adjustEach(new SquareRainbowLayout[]{activity.brightnessLayout, activity.saturationLayout, activity.contrastLayout, activity.balanceLayout,
                activity.vignetteLayout, activity.grainLayout, activity.vibranceLayout, activity.sharpnessLayout},
                activity.adjustStrengthSlider, adjustment, activity.adjustStrengthValue, activity.strengthValue);
        activity.filtersSelector.performClick();
        // Returning to the filters tab takes the adjustment stage out of the pipeline.
        assertTrue(!activity.filterPipeline.stages.contains(adjustment));

        // Save: the PNG at the fitted size, holding the picture, then the share screen.
        activity.saveButton.performClick();
        // A one-element array lets the lambda store the intent it finds while polling.
        Intent[] share = new Intent[1];
        idleUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("outputPath"));
        // The PNG goes to the public Pictures folder, in its COLORGRAM subfolder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "COLORGRAM"), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The output has the size of previewBitmap, the picture as fitted, not necessarily the
        // 60x40 source.
        assertEquals(activity.previewBitmap.getWidth(), png.getWidth());
        assertEquals(activity.previewBitmap.getHeight(), png.getHeight());
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 4));
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() * 3 / 4));
        assertTrue(!activity.loadingDialog.isShowing());

        // A failing save closes the saving dialog and says why.
        activity.filterPipeline.input = null;
        // With the pipeline's input nulled, the save must fail. The loading dialog must then
        // close, and a toast must explain the failure.
        activity.saveButton.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(!activity.loadingDialog.isShowing());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
