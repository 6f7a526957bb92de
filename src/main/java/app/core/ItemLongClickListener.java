/*
 * Long-pressing a schedule row starts selection: the row's position is selected through the
 * holder's helper and the row is rebound to show its checked state.
 */
package app.core;

import android.view.View;

import app.schedule.ui.ScheduleViewHolder;

import app.selection.SelectionHelper;

public final class ItemLongClickListener implements View.OnLongClickListener{

    public final ScheduleViewHolder adapter;

    public ItemLongClickListener(ScheduleViewHolder holder){
        adapter = holder;
    }
    @Override
    public final boolean onLongClick(View view){
        SelectionHelper tracker = adapter.getHelper();
        // While a selection is already active, returns false and leaves the long press unconsumed.
        if (tracker != null && tracker.count > 0){
            return false;
        }
        int pos = adapter.getPosition();
        // -1 means the holder has no position
        if (pos != -1){
            adapter.getHelper().trySelect(pos, true);
            adapter.bindChecked(pos);
        }
        return true;
    }
}
