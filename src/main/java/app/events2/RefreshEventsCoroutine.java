/*
 * Reloads the fragment's event dates and then requests events for the current date range, in that
 * order. Both calls run in a coroutine body that never suspends.
 */
package app.events2;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RefreshEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EventsFragment fragment;

    public RefreshEventsCoroutine(EventsFragment eventsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = eventsFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // Each coroutine copy shares the same fragment, and only the continuation differs.
        return new RefreshEventsCoroutine(this.fragment, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RefreshEventsCoroutine refreshEventsCoroutine = (RefreshEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body runs to completion synchronously here, and its result is discarded in favour of
        // Unit.
        refreshEventsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown before the fragment is touched.
        ResultKt.throwOnFailure(obj);
        EventsFragment eventsFragment = this.fragment;
        // Dates are loaded first. requestEventsForRange runs only if loadEventDates returns
        // without throwing.
        eventsFragment.loadEventDates();
        eventsFragment.requestEventsForRange();
        return Unit.INSTANCE;
    }
}
