/*
 * Two count queries, children and items, with no other contract.
 */
package app.pipeline;

/** A carousel's counts. */
public interface CarouselCounts
{
    int getChildCount();

    int getItemCount();
}
