/*
 * Exposes each cell of the pattern grid to accessibility services as a virtual view, with ids
 * numbered from 1 as row * columnCount + column + 1. Cells are listed only while a pattern is
 * being drawn. Cells already in the pattern are skipped for touch exploration and are not offered
 * as clickable. A click action sends a clicked event for that cell. Node text comes from
 * VirtualNode entries that getVisibleVirtualViews creates lazily and onPopulateEventForVirtualView
 * reads.
 */
package ui.patternlock;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import android.graphics.Rect;
import android.os.Bundle;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.sylarel.nora.security.patternlock.PatternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatternAccessibilityHelper extends ExploreByTouchHelper {
   /**
    * Scratch rectangle reused by every onPopulateNodeForVirtualView call for the cell's bounds.
    */
   public final Rect bounds = new Rect();
   public final PatternView pattern;
   /**
    * Maps a virtual view id to its VirtualNode; an entry is added the first time an id is listed
    * and is kept after that.
    */
   public final HashMap virtualNodes = new HashMap();

   public PatternAccessibilityHelper(PatternView view, View host) {
      super(host);
      this.pattern = view;
   }

   @Override
   public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
      super.onInitializeAccessibilityEvent(host, event);
      boolean inProgress = this.pattern.patternInProgress;
   }

   @Override
   public final int getVirtualViewAt(float x, float y) {
      int staticValue = PatternView.STATIC_VALUE;
      PatternView view = this.pattern;
      int row = view.getRowHit(y);
      // Integer.MIN_VALUE is ExploreByTouchHelper's invalid id, returned when the point misses the
      // grid or hits a cell that is already drawn.
      int virtualViewId = Integer.MIN_VALUE;
      int column;
      if (row >= 0) {
         column = view.getColumnHit(x);
         virtualViewId = Integer.MIN_VALUE;
         if (column >= 0) {
            // Only cells not yet part of the pattern are reported
            if (!view.drawnCells[row][column]) {
               // Example: with 3 columns, row 1 and column 2 give id 2 + 1 + 3 = 6.
               virtualViewId = column + 1 + row * view.columnCount;
            } else {
               virtualViewId = Integer.MIN_VALUE;
            }
         }
      }

      return virtualViewId;
   }

   @Override
   public final void getVisibleVirtualViews(List<Integer> virtualViewIds) {
      PatternView view = this.pattern;
      // When no pattern is in progress the list stays empty, which hides every cell.
      if (!view.patternInProgress) {
         return;
      }

      int columns = view.columnCount;
      int rows = view.rowCount;

      // Ids run from 1 through rows * columns, matching getVirtualViewAt.
      for (int id = 1; id < rows * columns + 1; ++id) {
         boolean known = this.virtualNodes.containsKey(id);
         CharSequence text;
         if (!known) {
            this.refreshAudioState();
            VirtualNode node = new VirtualNode();
            text = "";
            node.text = text;
            this.virtualNodes.put(id, node);
         }

         virtualViewIds.add(id);
      }

   }

   @Override
   public final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
      // 16 is the click action and is the only action handled; it refreshes the node and sends
      // event type 1, a view-clicked event.
      if (action != 16) {
         return false;
      } else {
         this.invalidateVirtualView(virtualViewId, 0);
         this.sendEventForVirtualView(virtualViewId, 1);
         return true;
      }
   }

   @Override
   public final void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
      HashMap nodes = this.virtualNodes;
      // Ids that getVisibleVirtualViews has never listed add no text to the event.
      if (nodes.containsKey(virtualViewId)) {
         VirtualNode node = (VirtualNode)nodes.get(virtualViewId);
         CharSequence text = node.text;
         event.getText().add(text);
      }

   }

   @Override
   public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
      this.refreshAudioState();
      node.setText("");
      this.refreshAudioState();
      AccessibilityNodeInfo info = node.unwrap();
      info.setContentDescription("");
      PatternView view = this.pattern;
      if (view.patternInProgress) {
         info.setFocusable(true);
         boolean clickable = false;
         boolean available;
         if (virtualViewId != Integer.MIN_VALUE) {
            // Reverses the id formula: with 3 columns, id 6 gives index 5, row 1, column 2.
            int index = virtualViewId - 1;
            int columns = view.columnCount;
            int row = index / columns;
            int column = index % columns;
            available = !view.drawnCells[row][column];
         } else {
            available = false;
         }

         if (available) {
            node.addAction(AccessibilityActionCompat.ACTION_CLICK);
            if (virtualViewId != Integer.MIN_VALUE) {
               int index = virtualViewId - 1;
               int columns = view.columnCount;
               int row = index / columns;
               int column = index % columns;
               clickable = !view.drawnCells[row][column];
            }

            info.setClickable(clickable);
         }
      }

      int index = virtualViewId - 1;
      int columns = view.columnCount;
      int row = index / columns;
      float centerX = view.getCenterXForColumn(index % columns);
      float centerY = view.getCenterYForRow(row);
      float cellHeight = view.cellHeight;
      float hitFactor = view.hitFactor;
      // The accessible area is the cell scaled by hitFactor around its center: cellWidth 100,
      // hitFactor 0.6 and center 150 give left 120 and right 180.
      float halfHeight = cellHeight * hitFactor * 0.5F;
      float cellWidth = view.cellWidth;
      float halfWidth = cellWidth * hitFactor * 0.5F;
      Rect rect = this.bounds;
      rect.left = (int)(centerX - halfWidth);
      rect.right = (int)(centerX + halfWidth);
      rect.top = (int)(centerY - halfHeight);
      rect.bottom = (int)(centerY + halfHeight);
      info.setBoundsInParent(rect);
   }

   /**
    * Reads the speak-password secure setting and then the headset state, checking Bluetooth A2DP
    * only when no wired headset is on; it returns nothing.
    */
   public final void refreshAudioState() {
      PatternView view = this.pattern;
      view.getResources();
      Settings.Secure.getInt(view.getContext().getContentResolver(), "speak_password", 0);
      AudioManager audioManager = view.audioManager;
      if (audioManager != null) {
         if (audioManager.isWiredHeadsetOn()) {
            return;
         }

         audioManager.isBluetoothA2dpOn();
      }

   }
}
