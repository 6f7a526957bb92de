package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import app.adapters.TopicsRequestFactory
import executors.CallbackExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import receivers.ContinuationReceiver

/**
 * Subclasses can override getTopics or buildRequest, but the platform call itself always goes
 * through the private fetchTopics.
 */
abstract class TopicsFetcher(val topicsManager: TopicsManager) {

    open suspend fun getTopics(request: TopicsRequest) = fetchTopics(request)

    open fun buildRequest(request: TopicsRequest): GetTopicsRequest = TopicsRequestFactory.newBuilder()
            .setAdsSdkName(request.adsSdkName)
            .build()

    private suspend fun fetchTopics(request: TopicsRequest): TopicsResult {
        val sdkRequest = buildRequest(request)
        // Suspends until the ContinuationReceiver holding sc resumes it with the platform
        // response.
        val sdkResponse = suspendCancellableCoroutine<GetTopicsResponse> { sc ->
            topicsManager.getTopics(sdkRequest, CallbackExecutor(0), ContinuationReceiver(sc))
        }
        // Keeps the response order. An empty topic list gives an empty TopicsResult, not null.
        val topics = ArrayList<TopicInfo>().apply {
            sdkResponse.topics.forEach { t ->
                this += TopicInfo(t.taxonomyVersion, t.modelVersion, t.topicId)
            }
        }
        return TopicsResult(topics)
    }
}
