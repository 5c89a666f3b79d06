/*
 * Drives the filter carousel. The item count and each card's label are read afresh from the host's
 * filter list on every count and bind. Each card keeps its inflated height and is widened so its
 * aspect ratio matches the given size.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callback.ActionCallback;
import maa.colorgram.photo_video_editor.R;
import maa.colorgram.photo_video_editor.utils.pojos.Size;

/** The filter carousel: one card per filter of the editor's list, in its order, shaped like the picture. */
public class EffectThumbnailAdapter extends RecyclerView.Adapter<FilterViewHolder>
{
    public final Size size;
    public final Context context;
    public final ActionCallback host;

    public EffectThumbnailAdapter(Size size, Context context, ActionCallback host)
    {
        this.size = size;
        this.context = context;
        this.host = host;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position)
    {
        ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
        // Math.max(1, …) keeps a zero dimension from causing a division by zero, and the
        // arithmetic is integer. For example, height 120 with size 1080×1920 gives a width of
        // 120*1080/1920 = 67.
        params.width = params.height * Math.max(1, size.getWidth()) / Math.max(1, size.getHeight());
        holder.cardView.setLayoutParams(params);
        holder.name.setText(host.getFilterItems().get(position).getFilterName());
    }

    @Override
    public int getItemCount()
    {
        return host.getFilterItems().size();
    }
}
