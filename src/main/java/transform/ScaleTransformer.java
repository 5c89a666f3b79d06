/*
 * The scale falls linearly from minScale + maxMinDiff at position 0 to minScale at ±1. For
 * example, with the defaults, position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
 */
package transform;

import android.view.View;

/** Scales the carousel's items: full size in the centre, minScale at one item's width away. */
public class ScaleTransformer
{
    public float minScale = 0.8f;
    public float maxMinDiff = 0.2f;

    /** position: the item's distance from the centre in item widths, -1 to 1. */
    public void transformItem(View item, float position)
    {
        float scale = minScale + maxMinDiff * (1 - Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
