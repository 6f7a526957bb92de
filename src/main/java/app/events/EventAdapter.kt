/*
 * Shows a flat list of ItemModel rows in which the view type picks the layout: type 2 inflates a
 * header row and any other type an event row. Assigning items swaps the whole list and redraws
 * every row.
 */
package app.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.adapter.ItemModel
import com.sylarel.nora.R
import com.sylarel.nora.event.views.RecycledEventsActivity
import java.text.DateFormat
import java.util.Date

/**
 * The recycle bin's list: a date header (type 2) above each deleted event of that day (type 1),
 * an event shown by its device name and time.
 */
class EventAdapter(activity: RecycledEventsActivity) : RecyclerView.Adapter<EventAdapter.Row>() {
    var items: List<ItemModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Row(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        // Any view type other than 2, not only 1, gets the event layout.
        val layout = if (viewType == 2) R.layout.item_event_header else R.layout.item_event
        return Row(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        val event = item.event
        // Rows without an event are headers and show only their name; ?. skips a view that the
        // inflated layout lacks.
        if (event == null) {
            holder.itemView.findViewById<TextView>(R.id.label)?.text = item.name
        } else {
            // The time uses the default locale and zone; an epoch of 1700000000 becomes
            // 1700000000000 milliseconds for Date.
            holder.itemView.findViewById<TextView>(R.id.title)?.text = event.deviceName
            // eventEpoch is in seconds.
            holder.itemView.findViewById<TextView>(R.id.subtitle)?.text =
                DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(event.eventEpoch * 1000))
        }
    }
}
