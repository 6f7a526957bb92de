/*
 * Runs one suspending fetch, passing the stored request to the holder's fetcher and returning its
 * topics as Any.
 */
package app.flow

import topics.TopicsRequest

class SuspendFetchAction(
    private val source: SourceHolder,
    private val input: TopicsRequest,

    ) {


    suspend fun invokeSuspend(): Any {
        return source.fetcher.getTopics(input)
    }

}
