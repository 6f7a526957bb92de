/*
 * Fetches events for the fragment, either remotely or from the local store. When connected, it
 * sends a time-period request whose reply is handled by EventsRequestCallback. Otherwise it runs
 * the local load on the IO dispatcher with a five-second cap. If that cap is hit, the fragment is
 * flagged as having a pending fetch instead of showing results.
 */
package app.events2

import communication.MessageType
import app.ui.AppHelper
import com.sylarel.nora.monitor.fragments.EventsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

suspend fun loadEvents(fragment: EventsFragment, eventsRequest: JSONObject) {
    if (AppHelper.getInstance().communicationManager.connectionState.connected) {
        // Remote mode: request the events through the communication manager
        AppHelper.getInstance().communicationManager.sendMessage(
            MessageType.MSG_GET_EVENTS_TIME_PERIOD,
            eventsRequest,
            EventsRequestCallback(fragment, 1)
        )
    } else {
        try {
            withTimeout(5000L) {
                // runInterruptible lets the timeout interrupt the blocking load thread rather than
                // wait for it to finish.
                runInterruptible(Dispatchers.IO) {
                    loadEventsOnDevice(fragment)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            // On timeout, manual refresh is cleared and fetchPending is set before the indicator
            // is redrawn, so the indicator reflects the pending state.
            fragment.setManualRefresh(false)
            fragment.fetchPending = true
            fragment.updateRefreshIndicator()
        }
    }
}

/**
 * Loads the range's events from the local store, then rebuilds the list once attached.
 */
fun loadEventsOnDevice(fragment: EventsFragment) {
    fragment.loadEventsForRange()
    fragment.runIfAttached(FragmentContextRouter(fragment, 3))
}
