/*
 * Suspends while the host's repository handles a URI together with its input event.
 */
package app.deeplink

import android.net.Uri
import android.view.InputEvent

suspend fun uriEventCoroutine(owner: DeepLinkHost, uri: Uri, event: InputEvent) {
    owner.repository.handleEvent(uri, event)
}
