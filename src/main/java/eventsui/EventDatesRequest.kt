package eventsui

import app.events2.EventsRequestCallback
import app.events2.FragmentContextRouter
import com.sylarel.nora.App
import com.sylarel.nora.monitor.fragments.EventsFragment
import communication.MessageType
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Asks the server for the dates that hold events; offline, only the local store's dates are shown.
 */
class EventDatesRequest(private val fragment: EventsFragment, private val msg: JSONObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bus = App.instance.communicationManager
        if (bus.isConnected) {
            bus.send(MessageType.MSG_GET_EVENT_CALENDAR_DATA, msg, EventsRequestCallback(fragment, 0))
        } else {
            fragment.loadEventDates()
            fragment.runIfAttached(FragmentContextRouter(fragment, 1))
        }
    }
}
