/*
 * A ViewPager that ignores all touch input: it never intercepts events from its pages and never
 * consumes events itself. Pages therefore change only from code, for example by setting the
 * current item.
 */
package com.sylarel.nora.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class SwipeDisabledViewPager extends ViewPager {
   public SwipeDisabledViewPager(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      Intrinsics.checkNotNull(context);
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent ev) {
      Intrinsics.checkNotNullParameter(ev, "ev");
      return false;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent ev) {
      Intrinsics.checkNotNullParameter(ev, "ev");
      return false;
   }
}
