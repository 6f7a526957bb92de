package cameracontrol

import com.sylarel.nora.camera.CameraFragment
import java.util.TimerTask

/** Refreshes the fragment's UI on the UI thread at each timer tick. */
class StatusUpdateTask(val fragment: CameraFragment) : TimerTask() {

  override fun run() {
    fragment.restoreScreenState()
  }
}
