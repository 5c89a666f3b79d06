/*
 * Asks the implementer to scroll to the given filter type.
 */
package app.listeners;

import app.filters.FilterType;

/** Listener of the category bar. */
public interface FilterSelectionListener
{
    void scrollToFilter(FilterType type);
}
