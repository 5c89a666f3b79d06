/*
 * Turns a RecyclerView into a horizontal carousel that snaps its items to the centre. A
 * LinearSnapHelper does the snapping, and onLayout pads both sides so the first and last items can
 * also reach the centre. A scroll listener rescales the items on every scroll step and checks the
 * centred item again when scrolling stops. currentPosition is the state shared by the layout,
 * scroll and centring code; it starts at NO_POSITION and changes only in updateCurrentItem.
 * scrollToPosition jumps first, then after the next layout smooth-scrolls the nearest item exactly
 * into the centre.
 */
package maa.colorgram.photo_video_editor.utils.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.FilterViewHolder;
import app.listeners.FilterItemCallback;
import transform.ScaleTransformer;

/**
 * A horizontal carousel that snaps its centred item. On the first layout with items, and whenever another item
 * becomes the centred one, it tells each listener: {@code resetStrokeColor} for the item that was centred, then
 * {@code bindFilterItem} for the new one.
 */
public class DiscreteScrollView extends RecyclerView
{
    /**
     * Listeners are called from a copy of this list, so a listener may add or remove listeners
     * while it is being told of a change.
     */
    public final List<FilterItemCallback> onItemChangedListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    /**
     * False by default; fling then refuses every fling, and the list moves only by dragging and
     * snapping.
     */
    private boolean slideOnFling;
    /**
     * Duration of centre's smooth scroll; values below 1 are raised to 1 ms.
     */
    private int itemTransitionTimeMillis;
    /**
     * Adapter position of the item last reported as centred; NO_POSITION until the first report.
     */
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    public void setSlideOnFling(boolean slideOnFling)
    {
        this.slideOnFling = slideOnFling;
    }

    public void setItemTransitionTimeMillis(int millis)
    {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer)
    {
        itemTransformer = transformer;
    }

    /** How many items are kept laid out on each side beyond the visible ones. */
    public void setOffscreenItems(int items)
    {
        setItemViewCacheSize(items);
    }

    public int getCurrentItem()
    {
        return currentPosition;
    }

    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        // When slideOnFling is false, the short-circuit means super.fling is never called and
        // false is returned.
        return slideOnFling && super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position)
    {
        super.scrollToPosition(position);
        // Posted so that centring runs after the layout that scrollToPosition requests; until then
        // the children are still in their old places.
        post(this::centre);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        View first = getChildAt(0);
        if (first != null) {
            // This padding lets an item as wide as the first child sit centred at either end. For
            // example, a 1080-wide view with 300-wide items gets (1080 - 300) / 2 = 390 on each
            // side.
            int side = (getWidth() - first.getWidth()) / 2;
            if (getPaddingLeft() != side) {
                // The items are placed again with the padding before the centred one is looked for.
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                // Math.max turns NO_POSITION (-1) into 0, so before any item is chosen the layout
                // starts from the first item.
                getLayoutManager().scrollToPosition(Math.max(currentPosition, 0));
                super.onLayout(changed, left, top, right, bottom);
            }
        }
        transformItems();
        // Layout makes only the first report, and only while the list is not scrolling. Later
        // changes come from the scroll listener's idle state or from centre.
        if (currentPosition == NO_POSITION && getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    /** Snaps the item nearest the centre into it, and reports it. */
    private void centre()
    {
        View child = centredChild();
        if (child != null) {
            // Signed distance from the child's centre to the view's centre; scrolling by it moves
            // the child into place. For example, a child spanning 500 to 800 in a 1080-wide view
            // gives 650 - 540 = 110.
            int offset = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
            if (offset != 0) {
                // The report is left to the scroll listener, which sees the idle state when this
                // smooth scroll ends.
                smoothScrollBy(offset, 0, null, Math.max(1, itemTransitionTimeMillis));
                return;
            }
        }
        // Reached when the item is already centred or there are no children; no scroll will reach
        // idle here, so the report is made now.
        updateCurrentItem();
    }

    private View centredChild()
    {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a strictly smaller distance replaces best, so a tie keeps the earlier child.
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - getWidth() / 2);
            if (distance < bestDistance) {
                best = child;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void updateCurrentItem()
    {
        View child = centredChild();
        if (child == null) {
            return;
        }
        // getChildAdapterPosition gives NO_POSITION for a child whose item is being removed or
        // updated; such a child is not reported.
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        // The previous holder is looked up before currentPosition changes. It is null when that
        // item is no longer laid out, and then no reset is sent.
        ViewHolder previous = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
        currentPosition = position;
        // Both casts require the adapter to create FilterViewHolder holders.
        FilterViewHolder holder = (FilterViewHolder) getChildViewHolder(child);
        for (FilterItemCallback listener : new ArrayList<>(onItemChangedListeners)) {
            if (previous != null) {
                listener.resetStrokeColor((FilterViewHolder) previous);
            }
            listener.bindFilterItem(holder, position);
        }
    }

    private void transformItems()
    {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Distance from the centre in item widths, then clamped to -1..1. For example, a
            // 300-wide child centred at 690 in a 1080-wide view gives (690 - 540) / 300 = 0.5.
            // Math.max keeps a zero-width child from dividing by zero.
            float distance = ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, distance)));
        }
    }
}
