/*
 * Suspends while the host's repository loads, returning whatever load yields.
 */
package app.deeplink

suspend fun repositoryLoadCoroutine(owner: DeepLinkHost) = owner.repository.load()
