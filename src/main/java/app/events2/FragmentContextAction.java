/*
 * A one-argument Kotlin function that DelayedEventsTask.onResult passes to
 * EventsFragment.runIfAttached. It posts a RemoveEventsTask to the UI thread with the result
 * values and the event map. The argument it is invoked with is ignored. Kind only chooses between
 * two RemoveEventsTask constructors that take the same three values in different orders.
 */
package app.events2;

import android.app.Activity;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FragmentContextAction extends Lambda implements Function1 {
    public final int kind;
    public final EventsFragment fragment;
    public final Object[] items;
    public final Map map;

    public FragmentContextAction(EventsFragment eventsFragment, Object[] objArr, Map map, int i) {
        // 1 is the function's arity for Lambda.
        super(1);
        this.kind = i;
        this.fragment = eventsFragment;
        this.items = objArr;
        this.map = map;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Activity activity;
        switch (this.kind) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                Object[] objArr = this.items;
                Map map = this.map;
                activity = eventsFragment.getActivity();
                // getActivity returns null once the fragment is detached from its activity. In
                // that case nothing is posted, but Unit is still returned.
                if (activity != null) {
                    activity.runOnUiThread(new RemoveEventsTask(objArr, eventsFragment, map));
                }
                return Unit.INSTANCE;
            default:
                EventsFragment eventsFragment2 = this.fragment;
                Object[] objArr2 = this.items;
                Map map2 = this.map;
                activity = eventsFragment2.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new RemoveEventsTask(eventsFragment2, objArr2, map2));
                }
                return Unit.INSTANCE;
        }
    }
}
