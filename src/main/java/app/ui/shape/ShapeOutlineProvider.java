/*
 * Supplies a view outline shaped like a ShapeableImageView's shape appearance, inset by that
 * view's padding, by letting a MaterialShapeDrawable fill in the outline.
 */
package app.ui.shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeOutlineProvider extends ViewOutlineProvider {

    public final ShapeableImageView shapeView;
    public final Rect bounds = new Rect();
    public MaterialShapeDrawable shadowDrawable;

    public ShapeOutlineProvider(ShapeableImageView view) {
        shapeView = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // With no shape model the outline is left untouched.
        if (shapeView.getShapeAppearanceModel() == null) return;

        // Built once, from the model current at the first call; later calls reuse it.
        if (shadowDrawable == null) {
            shadowDrawable = new MaterialShapeDrawable(shapeView.getShapeAppearanceModel());
        }
        // Padding-inset box: for example, a 200x100 view with 10 padding on each side gives 10,10
        // to 190,90 before rounding into the reused bounds.
        RectF destination = new RectF(shapeView.getPaddingLeft(), shapeView.getPaddingTop(),
                shapeView.getWidth() - shapeView.getPaddingRight(), shapeView.getHeight() - shapeView.getPaddingBottom());
        destination.round(bounds);
        shadowDrawable.setBounds(bounds);
        shadowDrawable.getOutline(outline);
    }
}
