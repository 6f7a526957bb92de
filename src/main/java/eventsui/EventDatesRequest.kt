package eventsui

import app.events2.FetchEventsCoroutine
import com.sylarel.nora.monitor.fragments.EventsFragment
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The calendar's event dates, asked of the server or, offline, of the local store (FetchEventsCoroutine).
 */
class EventDatesRequest(private val fragment: EventsFragment, private val msg: JSONObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FetchEventsCoroutine(fragment, msg).run()
    }
}
