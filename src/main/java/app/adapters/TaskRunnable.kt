package app.adapters

import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.core.ConnectionState
import app.ui.AppHelper
import com.sylarel.nora.camera.CameraFragment
import timer.CountdownPanel

/**
 * One Runnable shared by many callers. kind picks the branch in run(), and target, argument and
 * extra are cast to the types that branch expects, so a mismatched kind and payload fails with
 * ClassCastException.
 */
class TaskRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
): Runnable {
    /**
     * Kind 19 falls through to the else branch of run(), which updates the connection status text.
     */
    constructor(target: CameraFragment, argument: ConnectionState) : this(target, argument, null, 19)

    override fun run() {
        when (kind) {
            5 -> {
                val panel = target as CountdownPanel
                val minutesText = argument as String
                val secondsText = extra as String
                val progressView = panel.progressView
                if (progressView != null) {
                    progressView.visibility = View.GONE
                }
                val countdownText = panel.countdownText
                if (countdownText != null) {
                    countdownText.visibility = View.VISIBLE
                }
                if (countdownText != null) {
                    val format = panel.host.getString(2132017811)
                    countdownText.text = String.format(format, minutesText, secondsText)
                }
                panel.showControls(true)
                val actionView = panel.actionView
                if (actionView != null) {
                    actionView.visibility = View.VISIBLE
                }
            }
            else -> {
                val fragment = target as CameraFragment
                val state = argument as ConnectionState
                var view: TextView? = null
                // Nothing is updated without a session or when the status view cannot be found.
                if (fragment.session != null) {
                    val root = fragment.view
                    if (root != null) {
                        view = root.findViewById(2131362002)
                    }
                    if (view != null) {
                        val ordinal = state.ordinal
                        var text = ""
                        // Ordinal 0 hides the progress indicator and sets the text, ordinal 1
                        // clears it, and other states leave the view unchanged.
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                view.text = ""
                            }
                        } else {
                            fragment.showProgress(false)
                            // A non-empty extra leaves the text empty. Otherwise the message
                            // depends on whether the active network is connected.
                            if (TextUtils.isEmpty(extra as String?)) {
                                val systemService = AppHelper.getInstance().applicationContext
                                    .getSystemService("connectivity")
                                val activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                                    text = fragment.getString(2132017919)
                                } else {
                                    text = fragment.getString(2132017918)
                                }
                            }
                            view.text = text
                        }
                    }
                }
            }
        }
    }
}
