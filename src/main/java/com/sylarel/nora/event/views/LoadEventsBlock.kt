package com.sylarel.nora.event.views

import app.data.EventEntity
import app.events.RecordingEvent
import app.events2.LoadEventStoreCoroutine
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.util.Date

/**
 * Loads the stored events into the recycle bin by day (yyyyMMdd, newest day first), then lists them.
 */
class LoadEventsBlock(private val activity: RecycledEventsActivity, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stored = (LoadEventStoreCoroutine(2, null) as suspend CoroutineScope.() -> List<EventEntity>)(scope)
        val events = stored.map { RecordingEvent(it) }.sortedByDescending { it.eventEpoch }
        activity.eventsByDate.clear()
        activity.eventsByDate.putAll(events.groupBy { activity.dateParser.format(Date(it.eventEpoch * 1000)) })
        activity.runOnUiThread {
            activity.rebuildEventList()
            activity.setLoading(false)
        }
    }
}
