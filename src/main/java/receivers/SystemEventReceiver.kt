package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.ChargingState
import app.device.LocalDevice
import com.sylarel.nora.camera.CameraActivity
import logging.LogLevel
import logging.Logger2

/**
 * The camera screen's battery and screen on/off receiver: the charger state goes to the activity and the local device,
 * and each battery change asks the screen to update the device's info ("device_info_update").
 */
class SystemEventReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
      val charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
      (context as? CameraActivity)?.isCharging = charging
      LocalDevice.get().powerState = if (charging) ChargingState.CHARGING else ChargingState.BATTERY
      LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("device_info_update"))
    } else {
      Logger2.log("SystemEventReceiver", "${intent.action}", LogLevel.INFO)
    }
  }
}
