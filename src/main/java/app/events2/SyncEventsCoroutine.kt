/*
 * Syncs locally stored events to the cloud. It loads stored event data on the default dispatcher
 * and stops with an error dialog when there is none. Otherwise it flashes a "sent" message, prunes
 * finished WorkManager work, inserts the events on the default dispatcher and flashes a completion
 * message.
 */
package app.events2

import com.sylarel.nora.R
import com.sylarel.nora.monitor.fragments.EventsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messages.ErrorMessageRunnable
import com.sylarel.nora.widget.FlashDuration
import com.sylarel.nora.widget.FlashStyle
import androidx.work.WorkManager as AppWorkManager

class SyncEventsCoroutine(private val fragment: EventsFragment,
                          private val cloudSync: AppWorkManager) {

    suspend fun run() {
        val jsonEventData = withContext(Dispatchers.Default) { (LoadEventStoreCoroutine(2, null) as suspend CoroutineScope.() -> List<Any?>)(this) }
        // An empty load ends the sync before any flash message or work call. The dialog is only
        // posted while the activity is neither finishing nor destroyed.
        if (jsonEventData.isEmpty()) {
            val activity = fragment.requireActivity()
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.runOnUiThread(ErrorMessageRunnable(activity,
                        "There are no events to sync to the cloud.", ""))
            }
            return
        }

        fragment.baseActivity.flashMessage?.show(fragment.getString(R.string.sync_request_sent), FlashStyle.NORMAL, FlashDuration.LONG, 0, null)

        // The work task is submitted before the insert runs, and the completion message follows
        // the insert.
        // Finished work is pruned first (WorkManager's prune runnable, on its task executor).
        cloudSync.pruneWork()
        // Because withContext suspends until the insert returns, the completion message below is
        // shown only after the insert has finished.
        withContext(Dispatchers.Default) {
            (InsertEventsCoroutine(jsonEventData, null) as suspend CoroutineScope.() -> Unit)(this)
        }

        fragment.baseActivity.flashMessage?.show(fragment.getString(R.string.sync_request_complete), FlashStyle.NORMAL, FlashDuration.LONG, 0, null)
    }

}
