/*
 * Turns the platform `TopicsManager` callback API into a suspend call that returns the androidx
 * topics response. `fetchTopics` builds the request through the overridable `buildRequest`. It
 * then suspends until the outcome receiver delivers a result or an error. Finally it copies each
 * topic into the androidx `Topic` type.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import androidx.core.os.asOutcomeReceiver
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest as TopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse as TopicsResult
import androidx.privacysandbox.ads.adservices.topics.Topic as TopicInfo
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class TopicsFetcher(val topicsManager: TopicsManager) {

    open suspend fun getTopics(request: TopicsRequest) = fetchTopics(request)

    /**
     * Only the SDK name is carried over, so a subclass must override this to set any other field.
     */
    open fun buildRequest(request: TopicsRequest): GetTopicsRequest = GetTopicsRequest.Builder()
            .setAdsSdkName(request.adsSdkName)
            .build()

    private suspend fun fetchTopics(request: TopicsRequest): TopicsResult {
        val sdkRequest = buildRequest(request)
        // `Runnable::run` runs the callback on the thread that delivers it, and an error resumes
        // the coroutine with that exception.
        val sdkResponse = suspendCancellableCoroutine<GetTopicsResponse> { sc ->
            topicsManager.getTopics(sdkRequest, Runnable::run, sc.asOutcomeReceiver())
        }
        val topics = ArrayList<TopicInfo>().apply {
            sdkResponse.topics.forEach { t ->
                this += TopicInfo(t.taxonomyVersion, t.modelVersion, t.topicId)
            }
        }
        return TopicsResult(topics)
    }
}
