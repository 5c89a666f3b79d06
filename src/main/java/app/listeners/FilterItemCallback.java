package app.listeners;

import app.adapters.FilterViewHolder;

/** Listener of the filter carousel's centred item. */
public interface FilterItemCallback
{
    /** The item at that position became the centred one. */
    void bindFilterItem(FilterViewHolder holder, int position);

    /** The item is no longer the centred one. */
    void resetStrokeColor(FilterViewHolder holder);
}
