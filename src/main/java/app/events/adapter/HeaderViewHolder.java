/*
 * Holds the label and container of a section header row, found once by id. Unlike EventViewHolder
 * these lookups are unchecked, so a missing id simply leaves that field null.
 */
package app.events.adapter;

import app.adapters.ItemAdapter;

import com.sylarel.nora.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HeaderViewHolder extends ViewHolder {
    public final ItemAdapter adapter;
    public final RelativeLayout container;
    public final TextView label;

    public HeaderViewHolder(ItemAdapter itemAdapter, View view) {
        super(view);
        this.adapter = itemAdapter;
        this.container = (RelativeLayout) view.findViewById(R.id.header_container);
        this.label = (TextView) view.findViewById(R.id.label);
    }
}
