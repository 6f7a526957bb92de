package eventsui

import app.events2.EventsRequestCallback
import app.events2.FragmentContextRouter
import com.sylarel.nora.App
import com.sylarel.nora.monitor.fragments.EventsFragment
import communication.MessageType
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Asks the server for the events of the chosen range; offline, the list is built from the local store.
 */
class EventsRangeRequest(private val fragment: EventsFragment, private val msg: JSONObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bus = App.instance.communicationManager
        if (bus.isConnected) {
            bus.send(MessageType.MSG_GET_EVENTS_TIME_PERIOD, msg, EventsRequestCallback(fragment, 1))
        } else {
            fragment.loadEventsForRange()
            fragment.runIfAttached(FragmentContextRouter(fragment, 3))
        }
    }
}
