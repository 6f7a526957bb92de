/*
 * Reacts to a schedule row's enabled switch. It updates the entry at this row's position in the
 * shared schedule list, restyles the switch, and writes the whole list as JSON to the device of
 * the hosting list activity.
 */
package app.schedule.ui;

import app.device.Device;

import app.liveview.DeviceAdapter;

import kotlin.jvm.internal.Intrinsics;

import app.core.ScheduleHelperKt;

import app.ui.SwitchStyler;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.sylarel.nora.device.schedule.ScheduleListActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

public final class ScheduleListSwitchListener
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Captured at construction; each toggle indexes scheduleItems with this value.
     */
    public final int position;
    public final ScheduleViewHolder owner;
    public final DeviceAdapter  holder;

    public ScheduleListSwitchListener(int position, ScheduleViewHolder owner, DeviceAdapter holder) {
        this.position = position;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ScheduleViewHolder scheduleViewHolder = this.owner;
        Intrinsics.checkNotNullParameter(scheduleViewHolder, "this$0");
        DeviceAdapter holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "this$1");

        ArrayList arr = ScheduleHelperKt.scheduleItems;
        // A null schedule list throws here, before any entry or the device changes.
        Intrinsics.checkNotNull(arr);
        ((Schedule) arr.get(position)).setEnabled(isChecked);
        SwitchCompat switchCompat = scheduleViewHolder.getEnabledSwitch();
        if (switchCompat != null) {
            SwitchStyler.style(switchCompat, null, null);
        }
        // The whole schedule list is stored on the device as JSON.
        String content = new Gson().toJson(ScheduleHelperKt.scheduleItems);
        // The adapter's host must be a ScheduleListActivity, or the cast throws.
        Device deviceName = ((ScheduleListActivity)holder.host).getDevice();
        Intrinsics.checkNotNull(content);
        deviceName.setMdSchedule(content);
    }
}
