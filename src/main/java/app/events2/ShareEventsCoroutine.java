/*
 * Shares links to the selected events by launching a plain-text ACTION_SEND intent, as a coroutine
 * body that never suspends. The intent takes its subject from a string resource. Its text holds
 * one link per selected event that is not from the event store, each built from that event's
 * shareId. When no link results, the action mode is finished and nothing is launched. On error it
 * logs, hides progress and refreshes the list.
 */
package app.events2;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;

import kotlin.coroutines.Continuation;
import app.events.RecordingEvent;
import com.sylarel.nora.monitor.fragments.EventsFragment;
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

/** Coroutine to share events */
public final class ShareEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The action mode to finish when there is nothing to share; create passes it on to each new
     * instance.
     */
    public final ActionMode actionMode;
    public final EventsFragment fragment;

    public ShareEventsCoroutine(
            EventsFragment eventsFragment, ActionMode actionMode, Continuation continuation) {
        super(0x2, continuation);
        fragment = eventsFragment;
        this.actionMode = actionMode;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EventsFragment eventsFragment = fragment;
        ShareEventsCoroutine coroutine =
                new ShareEventsCoroutine(eventsFragment, actionMode, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        Unit unit = Unit.INSTANCE;
        EventsFragment eventsFragment = fragment;

        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", eventsFragment.requireContext().getString(2132017206));
            // Accumulates one link per line and stays empty if every selected event is skipped.
            String str = "";

            TreeMap events = eventsFragment.collectSelectedEvents();
            for (Iterator iterator = events.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Events from the event store get no link and are dropped from the map.
                if (((RecordingEvent) entry.getValue()).getFromEventStore()) {
                    iterator.remove();
                    continue;
                }
                String link = "https://share.example/event/shared/" + ((RecordingEvent) entry.getValue()).shareId;
                // For two shareable events, the text becomes the first link, a newline, the second
                // link and a trailing newline.
                str = str + link + "\n";
            }

            // Progress is hidden before the empty check, so both the early return and the launch
            // path leave it off.
            eventsFragment.getBaseActivity().setProgressVisible(false);
            if (str.length() == 0) {
                // With nothing to share, the mode is ended and refreshListUi is not called on this
                // path.
                actionMode.finish();
                return unit;
            }

            intent.putExtra("android.intent.extra.TEXT", str);
            Context context = eventsFragment.requireContext();
            // requireContext throws if the fragment is no longer attached, and the catch block
            // then logs and resets the UI.
            context.startActivity(intent);
            eventsFragment.refreshListUi();
        } catch (Exception e) {
            Logger2.log("ShareEventsCoroutine", "Failed to share selected events " + e.getMessage(), LogLevel.CRITICAL);
            eventsFragment.getBaseActivity().setProgressVisible(false);
            eventsFragment.refreshListUi();
        }
        return unit;
    }
}
