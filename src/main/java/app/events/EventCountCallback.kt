/*
 * Keeps a running event total in a caller-owned integer holder and broadcasts it within the app. A
 * response adds its "count" field, if present, to the holder. Either a response or a timeout then
 * stores the total as "eventCount" in the bundle, copies the bundle into the intent and sends it
 * through LocalBroadcastManager.
 */
package app.events

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.AppHelper
import app.net.ResponseCallback as TimeoutCallback
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class EventCountCallback(
    private val counter: Ref.IntRef,
    private val extras: Bundle,
    private val intent: Intent
) : TimeoutCallback(5000) {

    override fun onTimeout() {
        extras.putInt("eventCount", counter.element)
        intent.putExtras(extras)
        val appContext = AppHelper.getInstance().applicationContext
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    override fun onResponse(vararg obj: Any?) {
        // The first argument must be a JSONObject, or the cast throws; a response without "count"
        // still broadcasts the unchanged total.
        val recState = obj[0] as JSONObject
        if (recState.has("count")) {
            val count = recState.getInt("count")
            counter.element = counter.element + count
        }

        extras.putInt("eventCount", counter.element)
        intent.putExtras(extras)
        val appContext = AppHelper.getInstance().applicationContext
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }
}
