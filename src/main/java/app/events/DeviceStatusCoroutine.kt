package app.events

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.AppHelper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Tells the open screens the devices' total of new events: a local "event_count_update" broadcast
 * with extra "eventCount".
 */
class DeviceStatusCoroutine(private val kind: Int, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    constructor(kind: Int) : this(kind, null)

    override suspend fun invoke(scope: CoroutineScope) {
        val count = AppHelper.getInstance().deviceHandler.devicesByUuid.values.sumOf { it.newEventCount }
        val intent = Intent("event_count_update").putExtra("eventCount", count)
        LocalBroadcastManager.getInstance(AppHelper.getInstance()).sendBroadcast(intent)
    }

    companion object {
        const val MSG_NEW_EVENT = 1
    }
}
