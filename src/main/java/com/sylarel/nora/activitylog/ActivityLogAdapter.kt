/*
 * Rows are plain TextViews built in code rather than inflated, and each bind joins an entry's
 * lines with newlines into one text.
 */
package com.sylarel.nora.activitylog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activitylog.ActivityLogEntry

/** The activity log list: one row per entry, showing the entry's lines. */
class ActivityLogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableCollection<Any?> = ArrayList()
    var inflater: LayoutInflater? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(parent.context)
        // The padding is in raw pixels, not dp: 32 left and right, 16 top and bottom.
        row.setPadding(32, 16, 32, 16)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // elementAt walks the collection in iteration order, and every item must be an
        // ActivityLogEntry or the cast throws.
        val entry = items.elementAt(position) as ActivityLogEntry
        (holder.itemView as TextView).text = entry.lines.joinToString("\n")
    }
}
