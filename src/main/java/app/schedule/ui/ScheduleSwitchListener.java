/*
 * Serves two kinds of switch, chosen by type. Type 0 restyles the schedule editor's switch and
 * passes its checked state to the activity's setEnabled. Any other type calls the item adapter's
 * activity as a UserAccessListener: with the device when checked, or with its UUID when unchecked.
 */
package app.schedule.ui;

import app.adapters.ItemAdapter;
import app.device.Device;

import kotlin.jvm.internal.Intrinsics;

import app.useraccess.UserAccessListener;

import app.ui.SwitchStyler;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.sylarel.nora.device.schedule.ScheduleEditorActivity;

public final class ScheduleSwitchListener
  implements CompoundButton.OnCheckedChangeListener {
  public final int type;
  /**
   * source and target are cast according to type, so the constructor arguments must match it: a
   * SwitchCompat and a ScheduleEditorActivity for 0, an ItemAdapter and a Device otherwise.
   */
  public final Object source;
  public final Object target;

    public ScheduleSwitchListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.source = obj;
        this.target = obj2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
      switch (this.type) {
      case 0:
        int i = ScheduleEditorActivity.DEFAULT_VALUE;
        SwitchCompat switchCompat = (SwitchCompat) this.source;
        Intrinsics.checkNotNullParameter(switchCompat, "$sw");
        Object obj = this.target;
        ScheduleEditorActivity scheduleEditorActivity = (ScheduleEditorActivity) obj;
        Intrinsics.checkNotNullParameter(scheduleEditorActivity, "this$0");

        SwitchStyler.style(switchCompat, null, null);
        scheduleEditorActivity.setEnabled(z);
        return;

     default:
        ItemAdapter itemAdapter = (ItemAdapter) this.source;
        Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
        Device device = (Device) this.target;
        Intrinsics.checkNotNullParameter(device, "$device");
        // The adapter's activity must implement UserAccessListener, or the cast throws.
        UserAccessListener userAccessListener = (UserAccessListener) itemAdapter.activity;
        if (z) {
                userAccessListener.onUserLoaded(device);
            } else {
                userAccessListener.onResult(device.getUuid());
            }
      }
    }
}
