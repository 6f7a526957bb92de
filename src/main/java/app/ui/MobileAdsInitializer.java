/*
 * Coroutine body, in Kotlin's SuspendLambda form, that starts the Google Mobile Ads SDK with the
 * stored context and a new InitCallback. create makes a fresh instance bound to the given
 * continuation. invoke runs that instance straight through invokeSuspend and returns Unit. The
 * body has no suspension point.
 */
package app.ui;

import app.ui.view.InitCallback;

import com.google.android.gms.ads.MobileAds;
import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MobileAdsInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context app;

    public MobileAdsInitializer(Context app, Continuation continuation) {
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is unused; only the context carries over to the new instance.
        return new MobileAdsInitializer(this.app, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MobileAdsInitializer initializer =
                (MobileAdsInitializer) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        initializer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here, before any SDK work starts.
        ResultKt.throwOnFailure(obj);
        InitCallback initCallback = new InitCallback();
        // The SDK queues the callback and starts itself once; a null app throws.
        if (app == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        MobileAds.initialize(app, initCallback);
        return Unit.INSTANCE;
    }
}
