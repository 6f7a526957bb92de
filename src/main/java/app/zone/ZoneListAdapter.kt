package app.zone

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.tasks.ActivityZone
import com.sylarel.nora.R
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity

/** The zone editor's list: one row per zone of the shared list; selectedIndex is the row being renamed. */
class ZoneListAdapter(val activity: DetectionZoneEditorActivity) : RecyclerView.Adapter<DetectionZoneViewHolder>() {
    var zones: MutableList<ActivityZone?>? = null
    var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DetectionZoneViewHolder(
        this, LayoutInflater.from(parent.context).inflate(R.layout.detection_zone_list_item, parent, false))

    override fun onBindViewHolder(holder: DetectionZoneViewHolder, position: Int) {
        holder.zone = zones?.get(position)
        holder.resetEditor()
    }

    override fun getItemCount() = zones?.size ?: 0
}
