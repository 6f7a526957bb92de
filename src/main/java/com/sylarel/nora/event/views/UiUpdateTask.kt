package com.sylarel.nora.event.views

import android.view.View

/** Recycle bin views after a change: kind 0 the loading state, kind 1 the list after a store. */
class UiUpdateTask(private val activity: RecycledEventsActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.swipeRefresh?.isRefreshing = activity.loading
                activity.loadingView?.visibility = if (activity.loading) View.VISIBLE else View.GONE
            }
            else -> activity.eventAdapter?.notifyDataSetChanged()
        }
        activity.updateEmptyView()
    }
}
