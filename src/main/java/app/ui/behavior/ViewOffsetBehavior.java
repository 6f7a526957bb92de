/*
 * Lays the child out through the parent, then records the child's laid-out top and left in a
 * lazily created helper and reapplies the helper's offsets. An offset requested before the first
 * layout is held in pendingOffset and applied once layout has happened.
 */
package app.ui.behavior;

import app.dispatch.DeviceHandlerCoroutine;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends G.a_2 {

  public DeviceHandlerCoroutine offsetHelper;
  public int pendingOffset = 0;

  public ViewOffsetBehavior() {}

  @Override
  public boolean k(CoordinatorLayout parent, View child, int layoutDirection) {
    // First let lay the child out
    layoutChild(parent, child, layoutDirection);

    // The helper is created on the first layout and is bound to the child that is laid out then.
    if (offsetHelper == null) {
      DeviceHandlerCoroutine newHelper = new DeviceHandlerCoroutine();
      newHelper.view = child;
      offsetHelper = newHelper;
    }
    // Record where the child was laid out
    View view = (View) offsetHelper.view;
    offsetHelper.layoutTop = view.getTop();
    offsetHelper.layoutLeft = view.getLeft();
    offsetHelper.updateOffsets();

    // Zero means no pending offset; the pending value is applied only if it differs from the
    // current one, and then cleared.
    if (pendingOffset != 0) {
      if (offsetHelper.offset != pendingOffset) {
        offsetHelper.offset = pendingOffset;
        offsetHelper.updateOffsets();
      }
      pendingOffset = 0;
    }

    return true;
  }

  public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    // Let the parent lay it out by default
    parent.q(child, layoutDirection);
  }

  public ViewOffsetBehavior(int i) {}
}
