/*
 * A one-argument Kotlin function that either posts an EventsUiTask to the fragment's activity or,
 * for kind 5, applies a picked date range. Kinds 0 to 4 map to task ids 4, 6, 7, 8 and 9, and any
 * other kind maps to 10, which EventsUiTask treats as its default. DelayedEventsTask and
 * ResetEventsCoroutine pass it to runIfAttached, and CallbackHolder invokes it with the date
 * picker selection. Only kind 5 reads the argument.
 */
package app.events2;

import android.app.Activity;

import androidx.core.util.Pair;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FragmentContextRouter extends Lambda implements Function1 {
    public final int kind;
    public final EventsFragment fragment;

    public FragmentContextRouter(EventsFragment eventsFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = eventsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Activity activity;
        switch (this.kind) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                activity = eventsFragment.getActivity();
                // A null activity means the fragment is detached, so the UI task is dropped, and
                // the function still returns Unit.
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment, 4));
                }
                return Unit.INSTANCE;
            case 1:
                EventsFragment eventsFragment2 = this.fragment;
                activity = eventsFragment2.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment2, 6));
                }
                return Unit.INSTANCE;
            case 2:
                EventsFragment eventsFragment3 = this.fragment;
                activity = eventsFragment3.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment3, 7));
                }
                return Unit.INSTANCE;
            case 3:
                EventsFragment eventsFragment4 = this.fragment;
                activity = eventsFragment4.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment4, 8));
                }
                return Unit.INSTANCE;
            case 4:
                EventsFragment eventsFragment5 = this.fragment;
                activity = eventsFragment5.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment5, 9));
                }
                return Unit.INSTANCE;
            case 5:
                // Kind 5 expects a Pair of Numbers, start first and end second, and anything else
                // fails with ClassCastException. It runs on the calling thread, not through
                // runOnUiThread.
                Pair pair = (Pair) obj;
                Object first = pair.first;
                long longValue = ((Number) first).longValue();
                EventsFragment eventsFragment6 = this.fragment;
                eventsFragment6.getClass();
                // Both ends are converted with utcToLocalMillis before being stored. Example:
                // Pair(1000L, 2000L) sets dateFromMillis to utcToLocalMillis(1000) and
                // dateToMillis to utcToLocalMillis(2000).
                eventsFragment6.dateFromMillis = eventsFragment6.utcToLocalMillis(longValue);
                Object second = pair.second;
                eventsFragment6.dateToMillis = eventsFragment6.utcToLocalMillis(((Number) second).longValue());
                // The header is updated from the new bounds before events for that range are
                // requested.
                eventsFragment6.updateDateHeader();
                eventsFragment6.requestEventsForRange();
                return Unit.INSTANCE;
            default:
                EventsFragment eventsFragment7 = this.fragment;
                activity = eventsFragment7.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new EventsUiTask(eventsFragment7, 10));
                }
                return Unit.INSTANCE;
        }
    }
}
