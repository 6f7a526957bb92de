/*
 * Forwards a time picker's hour and minute unchanged to the schedule editor activity. The call is
 * tagged 0 for type 0 and 1 for any other type, so one class can serve two pickers.
 */
package app.schedule.ui;

import kotlin.jvm.internal.Intrinsics;

import android.widget.TimePicker;

import com.sylarel.nora.device.schedule.ScheduleEditorActivity;

public final class ScheduleTimeChangedListener
  implements TimePicker.OnTimeChangedListener {

  /**
   * Only 0 is distinct; every other value takes the default branch and reports 1.
   */
  public final int type;
  public final ScheduleEditorActivity activity;

  
  public ScheduleTimeChangedListener(ScheduleEditorActivity activity,
    int type) {
       this.type = type;
       this.activity = activity;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
      switch (this.type) {
            case 0:
                int i = ScheduleEditorActivity.DEFAULT_VALUE;
                ScheduleEditorActivity activity0 = this.activity;
                Intrinsics.checkNotNullParameter(activity0, "this$0");
                activity0.onTimePickerChanged(0, hour, minute);
                return;

            default:
                i = ScheduleEditorActivity.DEFAULT_VALUE;
                activity0 = this.activity;
                Intrinsics.checkNotNullParameter(activity0, "this$0");
                activity0.onTimePickerChanged(1, hour, minute);
           }
    }
}
