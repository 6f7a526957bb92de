package app.events2

import app.net.ResponseCallback
import com.sylarel.nora.monitor.fragments.EventsFragment
import logging.LogLevel
import logging.Logger2
import org.json.JSONArray
import org.json.JSONObject
import app.events.RecordingEvent

/**
 * With kind 0, this handles the calendar-data reply requested by FetchEventsCoroutine; any other
 * kind handles an array of events. Timeouts route to the fragment with router codes 1 and 4
 * respectively.
 */
class EventsRequestCallback(private val fragment: EventsFragment, private val kind: Int) : ResponseCallback(10000) {

    override fun onTimeout() {
        when (kind) {
            0 -> {
                fragment.runIfAttached(FragmentContextRouter(fragment, 1))
            }
            else -> {
                fragment.runIfAttached(FragmentContextRouter(fragment, 4))
            }
        }
    }

    override fun onResult(vararg result: Any) {
        when (kind) {
            0 -> {
                // Event dates reload at once; clearing and refilling the list waits until the
                // fragment is attached, and runs on the UI thread (the reply comes on the socket's).
                fragment.loadEventDates()
                val jo = result[0] as JSONObject
                fragment.runIfAttached({
                    fragment.activity?.runOnUiThread {
                    fragment.clearList()
                    fragment.updateRefreshIndicator()
                    fragment.loadMissingEventsForDateInterval(jo, true)
                    }
                })
            }
            else -> {
                fragment.loadEventsForRange()
                val eventData = result[0] as JSONArray
                val max = eventData.length()

                // An entry that cannot be read as an event is logged and skipped, so one bad
                // entry does not drop the rest.
                for (i in 0 until max) {

                    var jsonEvent: JSONObject? = null
                    var event: RecordingEvent? = null
                    try {
                        jsonEvent = eventData.getJSONObject(i)
                        event = RecordingEvent(jsonEvent)
                    } catch (t: Throwable) {
                        Logger2.log("EventsFragment", "parseEventData Throwable " + t.message, LogLevel.CRITICAL)
                    }

                    if (jsonEvent != null && event != null) {
                        // Events are grouped by deviceUuid; a device's list is created on its
                        // first event and keeps the array's order.
                        if (!fragment.eventsByDeviceMap.containsKey(jsonEvent.getString("deviceUuid"))) {
                            fragment.eventsByDeviceMap[jsonEvent.getString("deviceUuid")] = ArrayList<RecordingEvent>()
                        }
                        fragment.eventsByDeviceMap[(jsonEvent.getString("deviceUuid"))]?.add(event)
                    }

                }
                fragment.runIfAttached(FragmentContextRouter(fragment, 3))
            }
        }
    }
}
