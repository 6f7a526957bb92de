package eventsui

import androidx.recyclerview.widget.GridLayoutManager
import com.sylarel.nora.monitor.fragments.EventsFragment

/**
 * A date header (view type 2) spans the whole row; an event takes one column.
 */
class EventsFragmentSpan(private val fragment: EventsFragment, private val columns: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (fragment.eventsAdapter?.getItemViewType(position) == 2) columns else 1
}
