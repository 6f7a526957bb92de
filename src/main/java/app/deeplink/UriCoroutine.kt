/*
 * Suspends while the host's repository handles the given URI.
 */
package app.deeplink

import android.net.Uri

suspend fun uriCoroutine(owner: DeepLinkHost, uri: Uri) {
    owner.repository.handleUri(uri)
}
