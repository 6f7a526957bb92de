package com.sylarel.nora.event.views

import app.events.RecordingEvent
import app.events.adapter.ItemModel
import app.net.ResponseCallback

/**
 * The server's reply to deleting events for good: the copy of the rows loses those events and any
 * date header left without events, and becomes the list.
 */
class DeleteCallback(
    private val activity: RecycledEventsActivity,
    private val events: LinkedHashMap<String, RecordingEvent>,
    private val rows: ArrayList<ItemModel>,
    private val kind: Int,
) : ResponseCallback(10000) {
    override fun onResult(vararg result: Any) {
        val uuids = events.values.map { it.eventUuid }.toSet()
        rows.removeAll { it.event?.eventUuid in uuids }
        rows.removeAll(rows.filterIndexed { i, row -> row.type == 2 && rows.getOrNull(i + 1)?.type != 1 })
        activity.runOnUiThread {
            activity.eventAdapter?.items = rows
            activity.setProgressVisible(false)
            activity.updateEmptyView()
        }
    }

    override fun onFinish() {
        activity.runOnUiThread { activity.setProgressVisible(false) }
    }
}
