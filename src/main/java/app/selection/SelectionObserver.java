package app.selection;

import android.view.ActionMode;

import app.adapters.ItemAdapter;
import app.events.adapter.ItemModel;
import app.events2.EventsActionModeCallback;

import com.sylarel.nora.monitor.fragments.EventsFragment;

/**
 * Passes a selection change on to its owner. Kind 1 is the events list's observer (target: the EventsFragment): the
 * rows redraw their selection, the first selected event opens the contextual action mode, and an empty selection
 * ends it.
 */
public class SelectionObserver {
    public final SelectionHelper helper;
    public Runnable owner;
    public final Object target;
    public final int kind;

    public SelectionObserver(SelectionHelper helper) {
        this.helper = helper;
        this.target = null;
        this.kind = 0;
    }

    public SelectionObserver(Object target, int kind) {
        this.helper = null;
        this.target = target;
        this.kind = kind;
    }

    public void onSelectionChanged() {
        if (kind == 1) {
            EventsFragment fragment = (EventsFragment) target;
            int count = fragment.eventsByDevice.selectedIds.size();
            ItemAdapter adapter = fragment.eventsAdapter;
            int events = 0;
            if (adapter != null) {
                for (Object item : adapter.items) if (((ItemModel) item).type != 2) events++;
                adapter.notifyDataSetChanged();
            }
            fragment.allSelected = count > 0 && count == events;
            ActionMode actionMode = fragment.actionMode;
            if (count > 0 && actionMode == null) {
                fragment.actionMode = fragment.requireActivity().startActionMode(new EventsActionModeCallback(fragment));
            } else if (count == 0 && actionMode != null) {
                actionMode.finish();
            }
            return;
        }
        if (owner != null) owner.run();
    }
}
