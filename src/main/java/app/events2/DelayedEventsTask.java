/*
 * A ResponseCallback that forwards to EventsFragment through runIfAttached and carries the TreeMap
 * it was built with. For either kind, onFinish leads through FragmentContextRouter and
 * EventsUiTask to hiding the progress indicator and refreshing the list. onResult passes the
 * result values and the map to FragmentContextAction, whose kind picks which RemoveEventsTask
 * constructor runs on the UI thread.
 */
package app.events2;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import java.util.Map;
import java.util.TreeMap;

import app.net.ResponseCallback;

public final class DelayedEventsTask extends ResponseCallback {
    public final int kind;
    public final EventsFragment fragment;
    public final Map map;

    public DelayedEventsTask(EventsFragment eventsFragment, TreeMap treeMap, int i) {
        super(5000L);
        this.kind = i;
        this.fragment = eventsFragment;
        this.map = treeMap;
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                eventsFragment.runIfAttached(new FragmentContextRouter(eventsFragment, 0));
                return;
            default:
                EventsFragment eventsFragment2 = this.fragment;
                // Router kind 6 falls to its default branch, EventsUiTask 10, which has the same
                // body as task 4, the one kind 0 reaches.
                eventsFragment2.runIfAttached(new FragmentContextRouter(eventsFragment2, 6));
                return;
        }
    }

    @Override
    public final void onResult(Object... objArr) {
        switch (this.kind) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                eventsFragment.runIfAttached(new FragmentContextAction(eventsFragment, objArr, this.map, 0));
                return;
            default:
                EventsFragment eventsFragment2 = this.fragment;
                eventsFragment2.runIfAttached(new FragmentContextAction(eventsFragment2, objArr, this.map, 1));
                return;
        }
    }
}
