package cameracontrol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sylarel.nora.camera.CameraFragment

/** Kind 0 handles device info updates; kind 1 the motion-schedule start (type 0) and end (type 1) broadcasts. */
class FragmentReceiver(val fragment: CameraFragment, val kind: Int) : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent?) {
    if (kind == 0) {
      if (intent?.action == "device_info_update") {
        fragment.updateUi()
      }
      return
    }
    when (intent?.extras?.getInt("type")) {
      0 -> fragment.motionDetectionActive = true
      1 -> fragment.motionDetectionActive = false
    }
  }
}
