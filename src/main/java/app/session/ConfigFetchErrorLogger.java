/*
 * Coroutine body that logs a failed remote-config fetch. create copies the first argument, the
 * message, into error on a fresh instance. invoke builds that instance, runs invokeSuspend at once
 * and returns Unit without suspending. invokeSuspend rethrows a failed incoming result and
 * otherwise logs the message at error level under the SessionConfigFetcher tag.
 */
package app.session;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ConfigFetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object error;

    public ConfigFetchErrorLogger(final int n, final Continuation completion) {
        super(n, completion);
    }

    @Override
    public final Continuation create(final Object o, final Continuation completion) {
        final ConfigFetchErrorLogger configFetchErrorLogger = new ConfigFetchErrorLogger(2, completion);
        configFetchErrorLogger.error = o;
        return (Continuation)configFetchErrorLogger;
    }

    @Override
    public final Object invoke(final Object o, final Object completion) {
        // The first argument must be a String, or the cast throws ClassCastException.
        final ConfigFetchErrorLogger lambda = (ConfigFetchErrorLogger)create((String)o, (Continuation)completion);
        final Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(o);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + (String)this.error);
        return Unit.INSTANCE;
    }
}
