package app.touch

import android.graphics.Rect
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.events.adapter.EventViewHolder
import app.events.adapter.ItemKey

/**
 * Rows are matched by view type 1, and the holder is cast to EventViewHolder, so that view type
 * must only ever be bound to that holder class.
 */
class EventTouchHelper(@JvmField val recyclerView: RecyclerView) {

    constructor(recyclerView: RecyclerView, flag: Boolean) : this(recyclerView)

    /**
     * Find the ItemKey for the event holder at the given touch position.
     */
    fun findTouchedHolder(event: MotionEvent): ItemKey? {
        val x = event.x
        val y = event.y

        // Find child view at touch coordinates
        val view = recyclerView.findChildViewUnder(x, y)
        if (view != null) {
            val holder = recyclerView.getChildViewHolder(view)
            // Only rows of view type 1 hold events
            if (holder != null && holder.itemViewType == 1) {
                val eventHolder = holder as EventViewHolder
                return ItemKey(eventHolder)
            }
        }
        return null
    }

    /**
     * Get the visible height of the RecyclerView.
     */
    fun visibleHeight(): Int {
        val area = Rect()
        recyclerView.getGlobalVisibleRect(area)
        // Only the part clipped to the screen counts, so this can be less than the view's own
        // height.
        return area.height()
    }

    /**
     * Check if there is an event at the given touch position.
     */
    fun hasEventAt(event: MotionEvent): Boolean {
        // A missing holder and a holder whose position is -1 both count as no event.
        return (findTouchedHolder(event)?.holder?.position ?: -1) != -1
    }

    /**
     * Handle touch event on an event view.
     * Returns true if the touch was consumed.
     */
    fun handleEventTouch(event: MotionEvent): Boolean {
        if (!hasEventAt(event)) return false

        val key = findTouchedHolder(event)
        if (key != null) {
            // Activating a row taps its thumbnail, which plays the event.
            key.holder.thumbnail.performClick()
            return true
        }
        return false
    }

    /**
     * Detach and remove the child view at the given index of the RecyclerView.
     */
    fun removeItemAt(indexToRecycle: Int) {
        // The child ends its view transition and loses any running animation before it is removed.
        val viewToRemove = recyclerView.getChildAt(indexToRecycle)
        if (viewToRemove != null) {
            recyclerView.endViewTransition(viewToRemove)
            viewToRemove.clearAnimation()
        }
        recyclerView.removeViewAt(indexToRecycle)
    }
}
