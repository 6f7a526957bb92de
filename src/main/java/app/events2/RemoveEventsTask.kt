/*
 * Applies the reply to an event removal. Both variants hide the progress indicator, refresh the
 * list UI and act further only when the reply JSON has a "success" key. The constructor's argument
 * order picks the variant. Passing the fragment first gives kind 1, which redraws each affected
 * row in place. Passing removeResult first gives kind 0, which removes the events from the
 * adapter, adds a Sentry breadcrumb and requests event dates again.
 */
package app.events2

import com.sylarel.nora.monitor.fragments.EventsFragment
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import org.json.JSONObject
import app.events.RecordingEvent

class RemoveEventsTask : Runnable {

    private val kind: Int
    private val fragment: EventsFragment
    private val removeResult: Array<Any>
    /**
     * Keys are read as adapter positions (Number). Values are the events at those positions: cast
     * to RecordingEvent in kind 0, passed as the change payload in kind 1.
     */
    private val localEvents: Map<*, *>

    constructor(fragment: EventsFragment, removeResult: Array<Any>, localEvents: Map<*, *>) {
        this.kind = 1
        this.fragment = fragment
        this.removeResult = removeResult
        this.localEvents = localEvents
    }

    constructor(removeResult: Array<Any>, fragment: EventsFragment, localEvents: Map<*, *>) {
        this.kind = 0
        this.removeResult = removeResult
        this.fragment = fragment
        this.localEvents = localEvents
    }

    override fun run() {
        when (kind) {
            0 -> {
                val jsonObj = removeResult[0] as JSONObject
                fragment.refreshListUi()
                fragment.baseActivity.setProgressVisible(false)
                jsonObj.has("error")
                if (jsonObj.has("success")) {
                    val breadcrumb = Breadcrumb()
                    breadcrumb.category = "EventsFragment"
                    breadcrumb.message = "Remote events removed"
                    breadcrumb.level = SentryLevel.INFO
                    Sentry.addBreadcrumb(breadcrumb)
                    for (entry in localEvents.entries) {
                        val adapter = fragment.eventsAdapter
                        if (adapter != null) {
                            val event = entry.value as RecordingEvent
                            // This removes every adapter item equal to the event, not only the one
                            // at the key's position.
                            adapter.items.removeAll { it == event }
                        }
                        fragment.eventsAdapter?.notifyItemRemoved((entry.key as Number).toInt())
                    }
                    // The full data-set change follows the per-row removal notices, so every row
                    // is rebound regardless of the positions recorded in the keys.
                    fragment.eventsAdapter?.notifyDataSetChanged()
                    fragment.requestEventDates()
                }
            }
            else -> {
                fragment.baseActivity.setProgressVisible(false)
                fragment.refreshListUi()
                val jsonObj = removeResult[0] as JSONObject
                jsonObj.has("error")
                if (jsonObj.has("success")) {
                    for (entry in localEvents.entries) {
                        val adapter = fragment.eventsAdapter
                        if (adapter != null) {
                            val position = (entry.key as Number).toInt()
                            // Each row gets a one-item change with the event as payload, so a
                            // RecyclerView adapter can do a partial bind instead of a full rebind.
                            adapter.notifyItemRangeChanged(position, 1, entry.value)
                        }
                    }
                }
            }
        }
    }
}
