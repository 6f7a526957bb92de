/*
 * Waits one second, configures the Sentry scope, logs a monitor_open event and sets the local
 * device's role to monitor; a NullPointerException there posts a fallback to the UI thread.
 */
package app.startup

import io.sentry.Sentry
import com.sylarel.nora.App
import com.sylarel.nora.monitor.MonitorActivity
import app.device.DeviceType
import kotlinx.coroutines.delay

internal class MonitorOpenTask(private val activity: MonitorActivity) {
  suspend fun run() {
    delay(1000)
    Sentry.configureScope(ScopeConfigurator(11))
    App.instance.firebaseAnalytics?.logEvent("monitor_open", null)
    try {
      App.instance.deviceHandler.getSelfDevice().role = DeviceType.MONITOR
    } catch (e: NullPointerException) {
      activity.runOnUiThread(MonitorOpenFallback(activity, 5))
    }
  }
}
