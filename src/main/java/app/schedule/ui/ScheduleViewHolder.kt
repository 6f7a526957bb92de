/*
 * Binds one schedule row to a card view with a title, weekday toggles and an enabled switch.
 * `bindChecked` marks the row as selected or not, using the adapter's `SelectionHelper`. `onClick`
 * opens `ScheduleEditorActivity` for the device's UUID and the row's index. The init block
 * attaches a `ClickHandler` and an `ItemLongClickListener` to the whole item view.
 */
package app.schedule.ui

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import app.adapters.ClickHandler
import app.core.ItemLongClickListener
import app.liveview.DeviceAdapter
import app.list.BaseViewHolder
import app.selection.SelectionHelper
import com.sylarel.nora.R
import com.sylarel.nora.device.schedule.ScheduleEditorActivity
import com.sylarel.nora.device.schedule.ScheduleListActivity
import com.sylarel.nora.widget.schedule.WeekdayButtonToggleManager

class ScheduleViewHolder(val adapter: DeviceAdapter, itemView: View) :
    BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Building the holder throws `ClassCastException` unless the adapter's data is a
     * `SelectionHelper`.
     */
    val helper = adapter.data as SelectionHelper
    /**
     * Holds this holder itself, so other code can treat its `onClick` as a plain listener.
     */
    val clickListener: View.OnClickListener = this
    val cardView = itemView.findViewById<CardView>(R.id.view)
    val titleView = itemView.findViewById<TextView>(R.id.textview)
    val weekdayToggles = itemView.findViewById<WeekdayButtonToggleManager>(R.id.weekdayToggles)
    val enabledSwitch = itemView.findViewById<SwitchCompat>(R.id.enabledSwitch)

    init {
        itemView.apply {
            setOnClickListener(ClickHandler(this@ScheduleViewHolder, 11))
            setOnLongClickListener(ItemLongClickListener(this@ScheduleViewHolder))
        }
    }

    fun bindChecked(position: Int) {
        // Throws `NullPointerException` if the helper has no selection set.
        val checked = helper.selectedItems!!.get(position)
        // A `Checkable` view takes the state directly, and any other view shows it through its
        // activated state.
        if (itemView is Checkable) {
            (itemView as Checkable).isChecked = checked
        } else {
            itemView.isActivated = checked
        }
    }

    override fun onClick(button: View) {
        // Clicking throws `ClassCastException` unless the adapter's host is a
        // `ScheduleListActivity`.
        val motionListActivity = (adapter.host as ScheduleListActivity)
        val scheduleEditor = Intent(motionListActivity, ScheduleEditorActivity::class.java).apply {
            putExtra("cameraUuid", motionListActivity.device.uuid)
            // The index comes from `currentPosition()` when the click happens, not when the row
            // was bound.
            putExtra("scheduleIndex", currentPosition())
        }

        motionListActivity.startActivity(scheduleEditor)

    }
}
