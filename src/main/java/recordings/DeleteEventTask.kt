package recordings

import com.sylarel.nora.App
import kotlinx.coroutines.CoroutineScope

/**
 * Removes one deleted event from the local event store, off the main thread.
 */
class DeleteEventTask(private val eventUuid: String, private val eventEpoch: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        App.instance.appDatabase.eventStoreDao().deleteByUuid(eventUuid)
    }
}
