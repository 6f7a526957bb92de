package com.sylarel.nora.event.views

import androidx.recyclerview.widget.GridLayoutManager

/** A date header (view type 2) spans the whole row; an event takes one column. */
class ColumnSpanLookup(private val activity: RecycledEventsActivity, private val columns: Int, private val kind: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (activity.eventAdapter?.getItemViewType(position) == 2) columns else 1
}
