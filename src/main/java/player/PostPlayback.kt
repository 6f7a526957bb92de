package player

import androidx.media3.exoplayer.source.MediaSource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Hands the prepared media source to the shown player sheet, in the sheet's lifecycle scope. */
class PostPlayback(
    private val sheet: EventPlayerSheet,
    private val mediaSource: MediaSource,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.play(mediaSource)
    }
}
