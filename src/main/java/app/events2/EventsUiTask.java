/*
 * Carries out one small update of EventsFragment's views or loading flags, chosen by taskId, and
 * is meant for the UI thread. FragmentContextRouter posts it with runOnUiThread, mapping its kinds
 * 0 to 4 onto task ids 4, 6, 7, 8 and 9 and every other kind onto 10. Several ids share a body: 7
 * and 8 both rebuild the list, and 4 and the default both hide the progress indicator and refresh
 * the list.
 */
package app.events2;

import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import app.selection.SelectionHelper;

public final class EventsUiTask implements Runnable {
    public final EventsFragment fragment;
    public final int taskId;

    public EventsUiTask(EventsFragment eventsFragment, int i) {
        this.taskId = i;
        this.fragment = eventsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                SelectionHelper tracker = eventsFragment.eventsByDevice;
                if (tracker != null) {
                    tracker.clear();
                }
                return;
            case 1:
                EventsFragment eventsFragment2 = this.fragment;
                SwipeRefreshLayout swipeRefreshLayout = eventsFragment2.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    // The spinner shows while a load is running or while a refresh has been
                    // requested.
                    swipeRefreshLayout.setRefreshing(eventsFragment2.loadingEvents || eventsFragment2.refreshRequested);
                }
                eventsFragment2.updateEmptyView();
                boolean z = eventsFragment2.loadingEvents;
                boolean z2 = eventsFragment2.refreshRequested;
                View view = eventsFragment2.footerView;
                if (view != null) {
                    // 8 is View.GONE and 0 is View.VISIBLE, so the footer shows only when nothing
                    // is loading, no refresh is requested and fetchPending is set. Example:
                    // loading false, refresh false and fetchPending true give VISIBLE, and any
                    // load in progress hides the footer.
                    view.setVisibility((z || z2 || !eventsFragment2.fetchPending) ? 8 : 0);
                    return;
                }
                return;
            case 2:
                EventsFragment eventsFragment3 = this.fragment;
                View view2 = eventsFragment3.toolbar;
                if (view2 == null) {
                    return;
                }
                view2.setVisibility(0);
                return;
            case 3:
                EventsFragment eventsFragment4 = this.fragment;
                // The last argument, 0, is Toast.LENGTH_SHORT. The text is a string resource.
                Toast.makeText(eventsFragment4.requireContext(), eventsFragment4.requireContext().getString(2132017715), 0).show();
                return;
            case 4:
                EventsFragment eventsFragment5 = this.fragment;
                eventsFragment5.getBaseActivity().setProgressVisible(false);
                eventsFragment5.refreshListUi();
                return;
            case 5:
                EventsFragment eventsFragment11 = this.fragment;
                eventsFragment11.loadingEvents = false;
                eventsFragment11.updateRefreshIndicator();
                return;
            case 6:
                EventsFragment eventsFragment6 = this.fragment;
                eventsFragment6.loadingEvents = false;
                // updateRefreshIndicator runs once after loadingEvents is cleared and again after
                // fetchPending is set, so it sees each of the two flag changes.
                eventsFragment6.updateRefreshIndicator();
                eventsFragment6.fetchPending = true;
                eventsFragment6.updateRefreshIndicator();
                return;
            case 7:
                EventsFragment eventsFragment7 = this.fragment;
                eventsFragment7.setManualRefresh(false);
                eventsFragment7.rebuildEventList();
                return;
            case 8:
                EventsFragment eventsFragment8 = this.fragment;
                eventsFragment8.setManualRefresh(false);
                eventsFragment8.rebuildEventList();
                return;
            case 9:
                EventsFragment eventsFragment9 = this.fragment;
                eventsFragment9.setManualRefresh(false);
                // Unlike 7 and 8, this sets fetchPending after ending the manual refresh instead
                // of rebuilding the list.
                eventsFragment9.fetchPending = true;
                eventsFragment9.updateRefreshIndicator();
                return;
            default:
                EventsFragment eventsFragment10 = this.fragment;
                eventsFragment10.getBaseActivity().setProgressVisible(false);
                eventsFragment10.refreshListUi();
                return;
        }
    }
}
