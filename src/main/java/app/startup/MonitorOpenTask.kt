package app.startup

import callbacks.ScopeConfigurator
import com.sylarel.nora.App
import com.sylarel.nora.monitor.MonitorActivity
import app.device.DeviceType
import kotlinx.coroutines.delay

internal class MonitorOpenTask(private val activity: MonitorActivity) {
  suspend fun run() {
    // Waits one second before recording the monitor-open event and setting the device type.
    delay(1000)
    io.sentry.I0_2.c().l(ScopeConfigurator(11))
    App.instance.firebaseAnalytics?.a(null, "monitor_open")
    try {
      // If setting the type throws NullPointerException, MonitorOpenFallback is posted to the UI
      // thread instead of the exception escaping the coroutine.
      App.instance.deviceHandler.localDevice().setType(DeviceType.MONITOR)
    } catch (e: NullPointerException) {
      activity.runOnUiThread(MonitorOpenFallback(activity, 5))
    }
  }
}
