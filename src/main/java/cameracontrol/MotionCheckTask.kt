package cameracontrol

import com.sylarel.nora.camera.CameraFragment
import java.util.TimerTask

/** Re-checks the motion-detection settings and schedule at each timer tick. */
class MotionCheckTask(val fragment: CameraFragment) : TimerTask() {

  override fun run() {
    fragment.checkBatterySave()
  }
}
