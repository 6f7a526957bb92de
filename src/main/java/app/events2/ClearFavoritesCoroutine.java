/*
 * Toggles the favorite state of the selected events as a coroutine body that never suspends.
 * create copies the fragment into a new instance bound to a continuation, and invoke runs create
 * and then invokeSuspend. invokeSuspend takes the fragment's selected-event map and drops the
 * entries it may not change. It flips the rest between FAVORITE and SEEN and hands the map back to
 * the fragment. On any exception it logs the error, hides the fragment's progress indicator and
 * redraws the list.
 */
package app.events2;

import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import app.events.RecordingEvent;
import app.ui.AppHelper;
import com.sylarel.nora.Constants.RecordingState;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import logging.LogLevel;
import logging.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Coroutine that toggles the favorite status of the selected events */
public final class ClearFavoritesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EventsFragment fragment;

    public ClearFavoritesCoroutine(EventsFragment eventsFragment, Continuation continuation) {
        // The 2 is the lambda arity, matching the scope and continuation arguments that invoke
        // receives.
        super(0x2, continuation);
        fragment = eventsFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EventsFragment eventsFragment = fragment;
        ClearFavoritesCoroutine coroutine =
                new ClearFavoritesCoroutine(eventsFragment, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearFavoritesCoroutine) create((CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, before any event is read or
        // changed.
        ResultKt.throwOnFailure(object);
        EventsFragment eventsFragment = fragment;

        try {
            TreeMap events = eventsFragment.collectSelectedEvents();
            for (Iterator iterator = events.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                App app = App.instance;
                // By Java precedence this reads (not a known device) | fromEventStore, so an entry
                // is removed when its device UUID is absent from the device handler or it came
                // from the event store; e.g. a known-device event that is not from the store stays
                // and is toggled.
                if (AppHelper.getInstance()
                                        .getDeviceHandler()
                                        .getDevicesByUuid().containsKey(((RecordingEvent) entry.getValue()).deviceUuid)
                                ^ true | ((RecordingEvent) entry.getValue()).getFromEventStore()
                        || ((RecordingEvent) entry.getValue()).getFromEventStore()) {
                    // Removing through the iterator keeps the TreeMap iteration valid, and removed
                    // events are not passed to setSelectedEventsState.
                    iterator.remove();
                } else {
                    RecordingEvent recordingEvent = (RecordingEvent) entry.getValue();
                    // FAVORITE becomes SEEN; any other state, for example SEEN, becomes FAVORITE.
                    RecordingState status =
                            ((RecordingEvent) entry.getValue()).recordingState == RecordingState.FAVORITE
                                    ? RecordingState.SEEN
                                    : RecordingState.FAVORITE;
                    recordingEvent.recordingState = status;
                }
            }
            eventsFragment.setSelectedEventsState(events);
        } catch (Exception e) {
            Logger2.log("ClearFavoritesCoroutine", "Failed to update favorite state of selected events " + e.getMessage(), LogLevel.CRITICAL);
            eventsFragment.getBaseActivity().setProgressVisible(false);
            eventsFragment.refreshListUi();
        }
        // Unit is returned on both success and failure, so the launching scope never sees the
        // exception.
        return Unit.INSTANCE;
    }
}
