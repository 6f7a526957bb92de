package timer

import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * A screen that shows a minutes/seconds countdown in place of its progress view.
 */
interface CountdownPanel {
    val progressView: View?
    val countdownText: TextView?
    val actionView: View?
    val host: Context

    fun showControls(show: Boolean)
}
