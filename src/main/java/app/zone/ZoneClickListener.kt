package app.zone

import android.view.View

/** A zone row's edit-mode buttons: kind 0 saves the typed name into the zone, kind 1 cancels; both leave edit mode. */
class ZoneClickListener(val holder: DetectionZoneViewHolder, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) holder.zone?.name = holder.editText.text.toString()
        holder.resetEditor()
    }
}
