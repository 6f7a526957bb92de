/*
 * Requests event calendar data for the fragment. When the communication manager reports a
 * connection, it sends the given JSON with a reply handler. Otherwise it runs a local refresh
 * bounded by a timeout and then posts a UI task to the fragment's activity.
 */
package app.events2

import com.sylarel.nora.monitor.fragments.EventsFragment
import app.ui.AppHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import communication.MessageType

class FetchEventsCoroutine(private val fragment: EventsFragment,
                           private val json: JSONObject) {

    suspend fun run() {

        if (AppHelper.getInstance().communicationManager.status().connected) {
            AppHelper.getInstance().communicationManager.send(MessageType.MSG_GET_EVENT_CALENDAR_DATA, json, EventsRequestCallback(fragment, 0))
        } else {
            try {
                try {
                    // The local refresh gets 5000 ms. If it times out while no events by date are
                    // loaded, the fragment is marked as not loading but with a fetch pending, and
                    // the indicator is updated after each change.
                    withTimeout(timeMillis = 5000) {
                        (RefreshEventsCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)(this)
                    }
                } catch (e: TimeoutCancellationException) {
                    if (fragment.eventsByDate.isEmpty()) {
                        fragment.loadingEvents = false
                        fragment.updateRefreshIndicator()
                        fragment.fetchPending = true
                        fragment.updateRefreshIndicator()
                    }
                }
            } finally {
                // This runs whether the refresh finished, timed out or threw, but only while the
                // fragment still has an activity.
                fragment.activity?.runOnUiThread(EventsUiTask(fragment, 5))
            }
        }
    }

}
