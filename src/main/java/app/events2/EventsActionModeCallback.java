/*
 * Drives the contextual action mode of the events list, keeping all its state on the shared
 * EventsFragment. When the mode is created, it hides the fragment toolbar and inflates the
 * contextual menu into the fragment. It also replaces any shown EventsActionSheet with a new one
 * that is given the fragment and the action mode. Menu clicks either select every eligible adapter
 * item or refresh the list. Destroying the mode finishes the fragment's stored action mode and
 * then notifies the fragment.
 */
package app.events2;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.sylarel.nora.R;
import com.sylarel.nora.monitor.fragments.EventsFragment;

import app.adapters.ItemAdapter;
import app.events.adapter.EventsActionSheet;
import app.events.adapter.ItemModel;
import app.selection.SelectionHelper;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

import java.util.List;

/** Callback for the action mode to handle event item menu actions */
public final class EventsActionModeCallback implements ActionMode.Callback {

    public final EventsFragment fragment;

    public EventsActionModeCallback(EventsFragment eventsFragment) {
        fragment = eventsFragment;
    }

    /** Handle item click in the action mode */
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // A null menu item gives null here and falls through to the refresh branch, which returns
        // false.
        Integer valueOf = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        int SELECT_ALL = R.id.menu_select_all;
        EventsFragment eventsFragment = fragment;

        if (valueOf != null && valueOf == SELECT_ALL) {
            // Pressing select all while allSelected is set selects nothing more and only refreshes
            // the list UI.
            if (eventsFragment.allSelected) {
                eventsFragment.refreshListUi();
            } else {
                ItemAdapter itemAdapter = eventsFragment.eventsAdapter;
                if (itemAdapter != null) {
                    for (ItemModel item : (List<ItemModel>) itemAdapter.items) {
                        // Items of type 2 are skipped, and each other item's hashCode, widened to
                        // long, is the key passed to the selection helper.
                        if (item.type != 2) {
                            SelectionHelper callbacks = itemAdapter.callbacks;
                            if (callbacks != null) {
                                callbacks.select((long) item.hashCode());
                            }
                        }
                    }
                }
            }
            // True reports the click as consumed, whichever select-all branch ran.
            return true;
        }
        eventsFragment.refreshListUi();
        return false;
    }

    /** Called when an action mode is first created */
    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        EventsFragment eventsFragment = fragment;
        View toolbar = eventsFragment.toolbar;
        if (toolbar != null) {
            // 4 is View.INVISIBLE, so the toolbar keeps its layout space while the contextual bar
            // shows.
            toolbar.setVisibility(4);
        }
        MenuInflater menuInflater = actionMode != null ? actionMode.getMenuInflater() : null;
        // Throws if actionMode was null, since there is then no inflater for the contextual menu.
        Intrinsics.checkNotNull(menuInflater);
        menuInflater.inflate(R.menu.events_menu_contextual, menu);
        eventsFragment.optionsMenu = menu;
        MenuItem item = menu != null ? menu.findItem(android.R.id.home) : null;
        if (item != null) {
            item.setOnMenuItemClickListener(new MenuItemClickListener(eventsFragment));
        }
        eventsFragment.updateSelectAllTitle();
        EventsActionSheet actionModeHolder = eventsFragment.selection;
        EventsActionSheet session;
        // Only a sheet that is currently added is dismissed, so a new mode never leaves an old
        // sheet showing.
        if (actionModeHolder != null && actionModeHolder.isAdded() && (session = eventsFragment.selection) != null) {
            session.dismiss();
        }
        eventsFragment.selection = null;
        EventsActionSheet actionSheet = eventsFragment.selection = new EventsActionSheet();
        FragmentManager activity = eventsFragment.getParentFragmentManager();
        EventsActionSheet holder = eventsFragment.selection;
        // The tag is read from the newly created sheet itself, which is stored on the fragment
        // before show is called.
        actionSheet.show(activity, holder != null ? holder.getTag() : null);
        EventsActionSheet currentSheet = eventsFragment.selection;
        if (currentSheet != null) {
            // The sheet receives the fragment and the action mode together as a Pair, and only
            // after it has been shown.
            currentSheet.actionHolder = new Pair(eventsFragment, actionMode);
        }
        // Returning true lets the action mode start.
        return true;
    }

    /** Clean up */
    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        EventsFragment eventsFragment = fragment;
        ActionMode actionMode2 = eventsFragment.actionMode;
        if (actionMode2 != null) {
            // Finishes the mode stored on the fragment, which need not be the argument, before the
            // fragment runs its own cleanup.
            actionMode2.finish();
        }
        eventsFragment.onActionModeDestroyed();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False reports that the menu was not changed, so it stays as inflated in
        // onCreateActionMode.
        return false;
    }
}
