package androidx.recyclerview.widget;

/** The app's own code (R8 put it in this package; no RecyclerView class): a carousel's counts. */
public interface t0_2
{
    int getChildCount();

    int getItemCount();
}
