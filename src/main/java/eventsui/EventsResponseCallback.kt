package eventsui

import app.events.RecordingEvent
import app.net.ResponseCallback
import com.sylarel.nora.monitor.fragments.EventsFragment
import logging.LogLevel
import logging.Logger2
import java.util.TreeMap

/**
 * The server's reply to a delete (kind 0) or a state change (kind 1) of the selected events:
 * either way, or on timeout, loading is cleared and the list redrawn; an answer reloads the range's events.
 */
class EventsResponseCallback(
    private val fragment: EventsFragment,
    private val selected: TreeMap<Int, RecordingEvent>,
    private val kind: Int,
) : ResponseCallback(10000) {
    override fun onResult(vararg result: Any) {
        done()
        // The list shows what the server now holds: deleted events go, a changed state shows.
        fragment.activity?.runOnUiThread { fragment.requestEventsForRange() }
    }

    override fun onTimeout() {
        Logger2.log("EventsFragment", (if (kind == 0) "delete" else "set state") + " of " + selected.size + " events timed out", LogLevel.WARNING)
        done()
    }

    private fun done() {
        fragment.activity?.runOnUiThread {
            fragment.baseActivity.setProgressVisible(false)
            fragment.refreshListUi()
        }
    }
}
