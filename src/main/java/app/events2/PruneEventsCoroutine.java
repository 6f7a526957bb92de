/*
 * Runs kind 0 of the action-mode bar. It collects the fragment's selected events and keeps only
 * those whose device is known to the device handler and that do not come from the event store. The
 * remaining events go to handleSelectedEvents. Whether that succeeds or throws, it then hides the
 * progress indicator the click handler showed and refreshes the list, logging a failure as
 * critical.
 */
package app.events2;

import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.EventsFragment;

import app.ui.AppHelper;

import app.events.RecordingEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import logging.LogLevel;
import logging.Logger2;

public final class PruneEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EventsFragment fragment;

    public PruneEventsCoroutine(EventsFragment eventsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = eventsFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new PruneEventsCoroutine(this.fragment, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        PruneEventsCoroutine pruneEventsCoroutine = (PruneEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pruneEventsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        EventsFragment eventsFragment = this.fragment;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // The map is filtered in place through its iterator, because removing from a TreeMap
            // while looping over its entry set any other way throws
            // ConcurrentModificationException.
            TreeMap selectedEvents = eventsFragment.collectSelectedEvents();
            Iterator it = selectedEvents.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                App app = App.instance;
                // An entry survives only if both conditions hold. Example: of three selected
                // events, one from an unknown device and one from the event store, only the third
                // entry remains.
                if (AppHelper.getInstance().getDeviceHandler().getDevicesByUuid().containsKey(((RecordingEvent) entry.getValue()).deviceUuid) && !((RecordingEvent) entry.getValue()).getFromEventStore()) {
                    continue;
                }
                it.remove();
            }
            eventsFragment.handleSelectedEvents(selectedEvents);
            eventsFragment.getBaseActivity().setProgressVisible(false);
            eventsFragment.refreshListUi();
        } catch (Exception e) {
            // Only Exception is caught, so an Error skips this cleanup and propagates.
            Logger2.log("PruneEventsCoroutine", "Failed to download selected events " + e.getMessage(), LogLevel.CRITICAL);
            eventsFragment.getBaseActivity().setProgressVisible(false);
            eventsFragment.refreshListUi();
        }
        return Unit.INSTANCE;
    }
}
