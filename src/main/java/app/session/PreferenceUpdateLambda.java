/*
 * Coroutine body that writes one setting into a preferences object and passes the result to the
 * settings store. create gives a copy carrying the same value, key and store the preferences
 * argument. invoke runs the body at once and returns Unit. In invokeSuspend, a non-null value is
 * passed with key to c. A null value leads to a() and then to removing key from the map in field
 * a. Either way, SessionSettingsStore.applyPreferences then receives the updated preferences.
 */
package app.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import util.Logger2;

public final class PreferenceUpdateLambda extends SuspendLambda implements Function2 {
    public final Object value;
    public Object preferences;
    public final i0.d_2 key;
    public final SessionSettingsStore settingsStore;

    public PreferenceUpdateLambda(final Object value, final i0.d_2 key, final SessionSettingsStore settingsStore, final Continuation completion) {
        super(2, completion);
        this.value = value;
        this.key = key;
        this.settingsStore = settingsStore;
    }

    @Override
    public final Continuation create(final Object o, final Continuation completion) {
        final PreferenceUpdateLambda lambda = new PreferenceUpdateLambda(this.value, this.key, this.settingsStore, completion);
        lambda.preferences = o;
        return lambda;
    }

    @Override
    public final Object invoke(final Object o, final Object completion) {
        final PreferenceUpdateLambda lambda = (PreferenceUpdateLambda)create((i0.b_2)o, (Continuation)completion);
        final Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        Logger2.throwOnFailure(result);
        final i0.b_2 prefs = (i0.b_2)this.preferences;
        final i0.d_2 key = this.key;
        final Object value = this.value;
        // Null selects removal, so a null value is never stored under a key.
        if (value != null) {
            prefs.getClass();
            Intrinsics.checkNotNullParameter(key, "key");
            prefs.c(key, value);
        }
        else {
            prefs.getClass();
            Intrinsics.checkNotNullParameter(key, "key");
            prefs.a();
            prefs.a.remove(key);
        }
        SessionSettingsStore.applyPreferences(this.settingsStore, prefs);
        return Unit.INSTANCE;
    }
}
