/*
 * A NestedScrollView whose scrolling can be switched off at runtime. While the flag is false, it
 * neither intercepts touches from its children nor handles touches itself, so drags do not scroll
 * it.
 */
package com.sylarel.nora.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public final class LockableNestedScrollView extends NestedScrollView {
   /**
    * Read on every touch event, so a change takes effect with the next event; it starts as true.
    */
   public boolean scrollingEnabled = true;

   public LockableNestedScrollView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet, 0);
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
      Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
      // With &&, the superclass never sees the event while scrolling is locked, so it builds no
      // drag state from it.
      return this.scrollingEnabled && super.onInterceptTouchEvent(motionEvent);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent motionEvent) {
      Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
      return this.scrollingEnabled && super.onTouchEvent(motionEvent);
   }

   public final void setScrollingEnabled(boolean scrollingEnabled) {
      this.scrollingEnabled = scrollingEnabled;
   }
}
