/*
 * Makes a menu item refresh the events list UI through EventsFragment.refreshListUi. It returns
 * true, so Android treats the click as handled and does no further processing for it.
 */
package app.events2;

import android.view.MenuItem;

import com.sylarel.nora.monitor.fragments.EventsFragment;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final EventsFragment fragment;

    public MenuItemClickListener(EventsFragment eventsFragment) {
        this.fragment = eventsFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        EventsFragment eventsFragment = this.fragment;
        eventsFragment.refreshListUi();
        return true;
    }
}
