/*
 * Holds the views of one carousel item, looked up once at creation so that binding can size the
 * card and set the name without searching the layout again.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import maa.colorgram.photo_video_editor.R;

/** An item of the filter carousel. */
public class FilterViewHolder extends RecyclerView.ViewHolder
{
    public final MaterialCardView cardView;
    public final TextView name;

    public FilterViewHolder(View itemView)
    {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        name = itemView.findViewById(R.id.name);
    }
}
