/*
 * Turns range picking into a tap-start, tap-end sequence on top of RangeDateSelector, tracking the
 * pending start and whether the range is finished.
 */
package com.sylarel.nora.event.views.list;

import com.google.android.material.datepicker.RangeDateSelector;

public final class CustomMaterialDatePicker extends RangeDateSelector {

   public Long rangeStart;
   public boolean rangeComplete;

   @Override
   public final void select(long selection) {
      // Example: taps 10 then 15 send 10 and 15 to the parent and mark the range complete; a third
      // tap, or any day before 10, restarts from that day.
      if (!this.rangeComplete && this.rangeStart != null && selection >= this.rangeStart) {
         super.select(this.rangeStart);
         super.select(selection);
         Long start = this.rangeStart;
         this.rangeComplete = selection != start;
      } else {
         super.select(selection);
         super.select(selection);
         this.rangeStart = selection;
         this.rangeComplete = false;
      }
   }
}
