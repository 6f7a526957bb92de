package eventsui

import app.events2.loadEvents
import com.sylarel.nora.monitor.fragments.EventsFragment
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The events of the chosen range, asked of the server or, offline, of the local store (loadEvents).
 */
class EventsRangeRequest(private val fragment: EventsFragment, private val msg: JSONObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadEvents(fragment, msg)
    }
}
