/*
 * Handles the save and delete buttons of the schedule editor. Saving checks that at least one
 * weekday is chosen, then fills the activity's Schedule with its enabled flag, the chosen days and
 * the time range. It then replaces or appends that schedule in the shared scheduleItems list.
 * Deleting removes the entry at the activity's schedule index. Both paths end with the activity's
 * saveSchedule, which runs after the list has changed.
 */
package app.schedule.ui;

import kotlin.jvm.internal.Intrinsics;

import app.core.DayEntry;
import app.core.ScheduleHelperKt;

import android.view.View;
import android.widget.Toast;

import com.sylarel.nora.device.schedule.ScheduleEditorActivity;
import com.sylarel.nora.widget.schedule.WeekdayButtonToggleManager;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleSaveClickListener
        implements View.OnClickListener {

    public final int type;
    public final ScheduleEditorActivity activity;

    public ScheduleSaveClickListener(ScheduleEditorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0 stores the edited schedule, any other type deletes it.
        switch (this.type) {
            case 0:
                int i = ScheduleEditorActivity.DEFAULT_VALUE;
                ScheduleEditorActivity activity0 = this.activity;
                Intrinsics.checkNotNullParameter(activity0, "this$0");

                WeekdayButtonToggleManager weekdayToggleManager = activity0.getWeekdayToggleManager();
                if (weekdayToggleManager != null) {
                    List<Integer> selectedIds = weekdayToggleManager.getSelectedIds();
                    // With no day chosen, a long toast is shown and nothing is saved. A null
                    // toggle manager or id list skips this check.
                    if (selectedIds != null && selectedIds.size() == 0) {
                        Toast.makeText(activity0,2132017851,Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // A new schedule starts from the model's defaults before its fields are
                // overwritten below.
                if (activity0.getSchedule() == null) {
                    activity0.setSchedule(new Schedule());
                }

                Schedule current = activity0.getSchedule();
                Intrinsics.checkNotNull(current);
                current.setEnabled(activity0.isEnabled());
                ArrayList<String> scheduleEntryList = new ArrayList();
                WeekdayButtonToggleManager toggleManager = activity0.getWeekdayToggleManager();
                List<Integer> selectedIds;
                if (toggleManager != null) {
                    selectedIds = toggleManager.getSelectedIds();
                } else {
                    selectedIds = null;
                }

                // Throws if the toggle manager is absent, since the ids are needed to build the
                // day list.
                Intrinsics.checkNotNull(selectedIds);
                // Each selected id is an index into ScheduleHelperKt.days and is mapped to that
                // entry's date string. For example, ids 0 and 2 store days.get(0).date and
                // days.get(2).date, in that order. A null days list or a null date throws.
                for (Object element : selectedIds) {
                    int day = ((Number)element).intValue();
                    List list = ScheduleHelperKt.days;
                    DayEntry dayEntry;
                    if (list != null) {
                        dayEntry = (DayEntry) list.get(day);
                    } else {
                        dayEntry = null;
                    }

                    String dayEntryStorage;
                    if (dayEntry != null) {
                        dayEntryStorage = dayEntry.date;
                    } else {
                        dayEntryStorage = null;
                    }

                    Intrinsics.checkNotNull(dayEntryStorage);
                    scheduleEntryList.add(dayEntryStorage);
                }

                current = activity0.getSchedule();
                Intrinsics.checkNotNull(current);
                // The schedule gets a copy of the collected days, not the working list.
                List ls = kotlin.collections.CollectionsKt.toList(scheduleEntryList);
                current.setDays(ls);
                current = activity0.getSchedule();
                Intrinsics.checkNotNull(current);
                int[] times = activity0.getTimeRange();
                // The array is read as start hour, start minute, end hour, end minute, matching
                // the parameters of setTimeRange.
                current.setTimeRange(times[0], times[1], times[2], times[3]);
                // Editing replaces the entry at the schedule's index, and a new schedule is
                // appended. A null list skips this change, but saveSchedule still runs.
                if (activity0.isEditing()) {
                    ArrayList arrayList = ScheduleHelperKt.scheduleItems;
                    if (arrayList != null) {
                        int index = activity0.getScheduleIndex();
                        Schedule editedSchedule = activity0.getSchedule();
                        Intrinsics.checkNotNull(editedSchedule);
                        arrayList.set(index, editedSchedule);
                    }
                } else {
                    ArrayList scheduleItems = ScheduleHelperKt.scheduleItems;
                    if (scheduleItems != null) {
                        Schedule newSchedule = activity0.getSchedule();
                        Intrinsics.checkNotNull(newSchedule);
                        boolean bol = scheduleItems.add(newSchedule);
                    }
                }

                activity0.saveSchedule();
                return;

            default:
                i = ScheduleEditorActivity.DEFAULT_VALUE;
                activity0 = this.activity;
                Intrinsics.checkNotNullParameter(activity0, "this$0");

                // Unlike saving, a null list throws here instead of being skipped.
                ArrayList items = ScheduleHelperKt.scheduleItems;
                Intrinsics.checkNotNull(items);
                items.remove(activity0.getScheduleIndex());
                activity0.saveSchedule();
                return;
        }
    }
}
