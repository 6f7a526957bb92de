/*
 * Continuation that keeps the suspended state of SessionConfigFetcher.fetchConfigs between
 * resumptions. On resume it stores the result and calls fetchConfigs again with itself.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final SessionConfigFetcher fetcher;
    public Object result;
    public int label;
    public Object state;
    public o9.a_2 configs;

    public FetchContinuation(final SessionConfigFetcher fetcher, final Continuation completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of label is the flag Kotlin's generated state machines test to tell a
        // resumed call from a new one.
        label |= Integer.MIN_VALUE;
        return fetcher.fetchConfigs(this);
    }
}
