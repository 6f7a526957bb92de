package com.sylarel.nora.event.views

import app.data.EventEntity
import app.events.RecordingEvent
import com.sylarel.nora.App
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Stores the given events in the local event store. */
class PersistEventsBlock(private val items: List<RecordingEvent>, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dao = App.instance.appDatabase.eventStoreDao()
        for (e in items) {
            dao.insert(EventEntity(0, e.eventUuid, e.deviceName, e.deviceUuid, e.eventEpoch, e.timeZone, e.duration, e.frames,
                e.filesize, e.muted, e.encoder, e.bitrate, e.width, e.height, e.recordingType.code, e.recordingState.code,
                e.triggerType.code, e.smartType.code))
        }
    }
}
