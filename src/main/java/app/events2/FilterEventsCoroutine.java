/*
 * Deletes the selected events as a coroutine body that never suspends. It takes the fragment's
 * selected-event map and keeps only events whose device UUID the device handler knows or that came
 * from the event store. It then passes the rest to the fragment's deleteSelectedEvents. create and
 * invoke follow the same pattern as the other event coroutines: a fresh instance per continuation,
 * run straight through invokeSuspend.
 */
package app.events2;

import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import app.events.RecordingEvent;
import app.ui.AppHelper;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import logging.LogLevel;
import logging.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Coroutine to filter events */
public final class FilterEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EventsFragment fragment;

    public FilterEventsCoroutine(EventsFragment eventsFragment, Continuation continuation) {
        super(0x2, continuation);
        fragment = eventsFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EventsFragment eventsFragment = fragment;
        FilterEventsCoroutine coroutine = new FilterEventsCoroutine(eventsFragment, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FilterEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        EventsFragment eventsFragment = fragment;

        try {
            TreeMap events = eventsFragment.collectSelectedEvents();
            for (Iterator iterator = events.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                App app = App.instance;
                // An entry is removed only when both tests fail; e.g. an event from an unknown
                // device is still kept for deletion if getFromEventStore is true.
                if (!AppHelper.getInstance()
                                .getDeviceHandler()
                                .getDevicesByUuid().containsKey(((RecordingEvent) entry.getValue()).deviceUuid)
                        && !((RecordingEvent) entry.getValue()).getFromEventStore()) {
                    iterator.remove();
                }
            }
            // Receives the filtered map, which may be empty if no selected event qualified.
            eventsFragment.deleteSelectedEvents(events);
        } catch (Exception e) {
            Logger2.log("FilterEventsCoroutine", "Failed to delete selected events " + e.getMessage(), LogLevel.CRITICAL);
            eventsFragment.getBaseActivity().setProgressVisible(false);
            eventsFragment.refreshListUi();
        }
        return Unit.INSTANCE;
    }
}
