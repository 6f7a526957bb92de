/*
 * A LinearLayout for rows whose child views should not show a pressed look when the row itself is
 * pressed. Pressing this layout still changes its own state, but that state goes no further
 * because dispatchSetPressed is empty.
 */
package com.sylarel.nora.widget.preference;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class UnPressableLinearLayout extends LinearLayout {
   public UnPressableLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
   }

   // Keeps the pressed state from reaching the children
   @Override
   public final void dispatchSetPressed(boolean pressed) {
   }
}
