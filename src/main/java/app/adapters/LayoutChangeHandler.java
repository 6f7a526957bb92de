/*
 * Reacts to view layout changes in one of three ways, chosen by kind, with target cast to the type
 * that branch expects. Kind 0 moves a settings popup that is showing when the watched view changes
 * size. Kind 1 works out from the root view, the centre controls, the time view, the overflow
 * button and the bottom bar whether the controls still fit, and stores that in the manager's
 * minimal-mode flag. Any other kind posts a dispatch runnable to a carousel layout manager
 * whenever the bounds move at all. Kinds 1 and default post their follow-up work to the view
 * instead of running it inside the callback.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.dispatch2.DispatchRunnable;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
   /**
    * Each layout change casts target for the kind's branch, so a mismatched pair throws
    * ClassCastException on the first layout pass.
    */
   public final int kind;
   public final Object target;

   public LayoutChangeHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      switch (this.kind) {
      case 0: {
         FlowController controller = (FlowController) this.target;
         controller.getClass();
         // Only a change of width or height counts. A pure move, such as left 0→10 with right
         // 100→110, keeps the width at 100 and leaves the popup alone.
         if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            PopupWindow window = controller.settingsWindow;
            if (window.isShowing()) {
               // Resizing first means the window's width and height read next are the new ones.
               // With a controller width of 1000, a window width of 300 and an offset of 20, x is
               // 680; a window height of 400 gives y -420, above the anchor; -1, -1 keeps the
               // current size.
               controller.updateSettingsWindowSize();
               int xOffset = controller.getWidth() - window.getWidth();
               int margin = controller.settingsWindowOffset;
               window.update(view, xOffset - margin, -window.getHeight() - margin, -1, -1);
            }
         }
         break;
      }
      case 1: {
         ControlsLayoutManager manager = (ControlsLayoutManager) this.target;
         View root = manager.rootView;
         // The available space is the root size less its padding, while the centre and bottom bar
         // sizes include their margins.
         int availableWidth = root.getWidth() - root.getPaddingLeft() - root.getPaddingRight();
         int availableHeight = root.getHeight() - root.getPaddingBottom() - root.getPaddingTop();
         View center = manager.centerControls;
         int centerWidth = ControlsLayoutManager.getWidthWithMargins(center);
         int centerHorizontalPadding;
         if (center != null) {
            centerHorizontalPadding = center.getPaddingLeft() + center.getPaddingRight();
         } else {
            centerHorizontalPadding = 0;
         }

         int centerContentWidth = centerWidth - centerHorizontalPadding;
         int centerHeight;
         if (center == null) {
            centerHeight = 0;
         } else {
            centerHeight = center.getHeight();
            ViewGroup.LayoutParams layoutParams = center.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
               centerHeight += params.topMargin + params.bottomMargin;
            }
         }

         int centerVerticalPadding;
         if (center != null) {
            centerVerticalPadding = center.getPaddingTop() + center.getPaddingBottom();
         } else {
            centerVerticalPadding = 0;
         }

         int centerContentHeight = centerHeight - centerVerticalPadding;
         int timeWidth = ControlsLayoutManager.getWidthWithMargins(manager.timeView);
         // Example: centre content width 400, overflow button 100 plus time view 350 gives a
         // minimum width of 450.
         int minimumWidth = Math.max(centerContentWidth,
                 ControlsLayoutManager.getWidthWithMargins(manager.overflowShowButton) + timeWidth);
         View bottomBar = manager.bottomBar;
         int bottomBarHeight;
         if (bottomBar == null) {
            bottomBarHeight = 0;
         } else {
            bottomBarHeight = bottomBar.getHeight();
            ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
               bottomBarHeight += params.topMargin + params.bottomMargin;
            }
         }

         // Minimal mode when the controls do not fit the available space
         boolean minimal;
         // Both tests are strict, so an exact fit counts as minimal. Example: available height
         // 300, bottom bar 100 and centre content 120 need more than 320, so minimal is true.
         if (availableWidth > minimumWidth && availableHeight > bottomBarHeight * 2 + centerContentHeight) {
            minimal = false;
         } else {
            minimal = true;
         }

         // The layout task is posted only when the mode flips, so repeated layout passes don't
         // queue it again.
         if (manager.minimalMode != minimal) {
            manager.minimalMode = minimal;
            view.post(new LayoutTask(manager, 1));
         }

         boolean widthChanged = right - left != oldRight - oldLeft;
         // When the mode flips to non-minimal on a width change, both tasks are posted, kind 1
         // first.
         if (!manager.minimalMode && widthChanged) {
            view.post(new LayoutTask(manager, 2));
         }
         break;
      }
      default: {
         CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.target;
         // Throws NullPointerException here if target is null, before any comparison.
         layoutManager.getClass();
         if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            view.post(new DispatchRunnable(layoutManager, 9));
         }
      }
      }
   }
}
