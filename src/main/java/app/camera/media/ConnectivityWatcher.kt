/*
 * Polls network connectivity from a repeating timer and drives the camera fragment's offline
 * screen. Construction sets the fragment's offlineDetected flag, reads the current state, and
 * shows the offline screen at once when there is no connection. Each run compares the active
 * network with the last seen state. A change restarts an offline countdown and, on reconnect,
 * clears the fragment's notice flag. Staying offline for offlineThreshold ticks shows the screen
 * once, and every tenth tick also pushes device info to the server.
 */
package app.camera.media

import android.content.Context
import android.net.ConnectivityManager
import app.device.LocalDevice
import app.ui.AppHelper
import com.sylarel.nora.camera.CameraFragment
import java.util.TimerTask

internal class ConnectivityWatcher(val fragment: CameraFragment) : TimerTask() {

    var offlineAlerted: Boolean
    var wasConnected: Boolean
    /**
     * Starts at 1 and is pre-incremented in run, so the first run sees 2 and the sync falls on
     * ticks 10, 20, 30, which are the 9th, 19th and 29th runs.
     */
    var tickCount = 1
    var lastChangeTick = 0
    val offlineThreshold = 10

    init {
        fragment.offlineDetected = true
        val cm = AppHelper.getInstance().applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        wasConnected = ni?.isConnected ?: false
        // Being offline at construction counts as already alerted, so run won't show the screen
        // again until the connection returns and then drops.
        offlineAlerted = !wasConnected
        if (offlineAlerted) {
            CameraFragment.showOfflineScreen(fragment)
        }
        lastChangeTick = 0
    }

    override fun run() {
        if (++tickCount % 10 == 0) {
            LocalDevice.get().syncInfoToServer()
        }
        val cm = AppHelper.getInstance().applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        val isConnected = ni?.isConnected ?: false
        if (isConnected != wasConnected) {
            // connection state changed
            wasConnected = isConnected
            if (isConnected && offlineAlerted) {
                fragment.offlineNoticeShown = false
                offlineAlerted = false
            }
            // Recording the tick of the change restarts the offline countdown measured against
            // offlineThreshold.
            lastChangeTick = tickCount
            return
        }
        // The test is equality, not >=, so the alert fires on the one tick exactly
        // offlineThreshold after the last change: a change at tick 5 alerts at tick 15, and
        // offlineAlerted then blocks repeats.
        if (!isConnected && !offlineAlerted) {
            // we are offline; alert once the state has not changed for offlineThreshold ticks
            if (tickCount - lastChangeTick == offlineThreshold) {
                offlineAlerted = true
                CameraFragment.showOfflineScreen(fragment)
            }
        }
    }
}
