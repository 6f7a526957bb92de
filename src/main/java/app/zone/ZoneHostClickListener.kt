package app.zone

import android.view.View


/**
 * A zone row's buttons, by argument order: (list, row) deletes the row's zone; (row, list) puts the
 * row in edit mode and selects its zone on the image.
 */
class ZoneHostClickListener(val first: Any, val second: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (first is ZoneListAdapter) {
            val holder = second as DetectionZoneViewHolder
            first.zones?.remove(holder.zone)
            first.activity.selectZone(-1)
            first.notifyDataSetChanged()
        } else {
            val holder = first as DetectionZoneViewHolder
            val host = second as ZoneListAdapter
            host.selectedIndex = holder.currentPosition()
            host.activity.selectedZoneIndex = host.selectedIndex
            host.activity.selectZone(host.selectedIndex)
            holder.editText.isFocusableInTouchMode = true
            holder.editText.isCursorVisible = true
            holder.editText.requestFocus()
            holder.startFrame.visibility = View.GONE
            holder.endFrame.visibility = View.GONE
            holder.startEditFrame.visibility = View.VISIBLE
            holder.endEditFrame.visibility = View.VISIBLE
        }
    }
}
