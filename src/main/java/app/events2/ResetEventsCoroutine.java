/*
 * Reloads events for the fragment's current range. It then goes through runIfAttached and
 * FragmentContextRouter kind 2 to post EventsUiTask 7 to the UI thread, which ends the manual
 * refresh and rebuilds the event list.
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

public final class ResetEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EventsFragment fragment;

    public ResetEventsCoroutine(EventsFragment eventsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = eventsFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetEventsCoroutine(this.fragment, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ResetEventsCoroutine resetEventsCoroutine = (ResetEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetEventsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown, so neither step runs.
        ResultKt.throwOnFailure(obj);
        EventsFragment eventsFragment = this.fragment;
        // This load runs on whatever thread started the coroutine, and only the follow-up UI work
        // moves to the UI thread.
        eventsFragment.loadEventsForRange();
        // If the fragment has no activity when the router runs, the rebuild is skipped, but the
        // load above has still happened.
        eventsFragment.runIfAttached(new FragmentContextRouter(eventsFragment, 2));
        return Unit.INSTANCE;
    }
}
