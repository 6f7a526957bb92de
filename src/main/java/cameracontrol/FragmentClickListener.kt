package cameracontrol

import android.view.View
import com.sylarel.nora.camera.CameraFragment

/** Taps on the battery-save overlay (kind 5) and its slider (kind 6) restore the brightness and restart the dim timer. */
class FragmentClickListener(val fragment: CameraFragment, val kind: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
    fragment.restoreBrightness()
    fragment.screenBrightnessTimer.start()
  }
}
