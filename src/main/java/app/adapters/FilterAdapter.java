/*
 * Drives the category bar, with one row per FilterType constant in declaration order. The row at
 * selectedPosition is drawn in the highlight colour and the others in the plain one. A tap moves
 * the selection, rebinds the old and new rows, and asks the listener to scroll the filter list to
 * that type.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filters.FilterType;
import app.listeners.FilterSelectionListener;
import app.utils.AppContext;
import maa.colorgram.photo_video_editor.R;

/** The category bar: one label per filter type; the selected one is highlighted. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.CategoryHolder>
{
    public final Context context;
    public final FilterSelectionListener listener;
    /**
     * Index into FilterType.values(). It starts at 0, so the first category is highlighted before
     * any tap.
     */
    public int selectedPosition;

    public FilterAdapter(Context context, FilterSelectionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedPosition(int position)
    {
        int previous = selectedPosition;
        selectedPosition = position;
        // Only the old and new rows are rebound, so only they recolour. When position equals the
        // previous one, the same row is simply rebound twice.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position)
    {
        holder.categoryName.setText(FilterType.values()[position].label);
        holder.categoryName.setTextColor(AppContext.getColor(position == selectedPosition ? R.color.goldenYellow : R.color.paleWhite));
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time rather than captured at bind time, so a row that
            // has moved since binding still reports where it is now.
            int clicked = holder.getBindingAdapterPosition();
            setSelectedPosition(clicked);
            listener.scrollToFilter(FilterType.values()[clicked]);
        });
    }

    @Override
    public int getItemCount()
    {
        return FilterType.values().length;
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder
    {
        public final TextView categoryName;

        public CategoryHolder(View itemView)
        {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
        }
    }
}
