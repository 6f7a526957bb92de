/*
 * Suspend function that, when run in a scope, gives the host's events an EventCallback built with
 * the host and 2.
 */
package app.camera.coroutines

import app.events.EventCallback
import kotlinx.coroutines.CoroutineScope

internal class OpenCameraCoroutine(val host: EventHost) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        host.events.a(EventCallback(host, 2))
    }
}
