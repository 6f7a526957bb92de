package gestures

import android.view.GestureDetector
import android.view.MotionEvent
import com.sylarel.nora.camera.CameraFragment

/** Gestures on the camera preview (kind 1): a tap focuses the camera at that point, given as a fraction of the view. */
class CameraGestureListener(val fragment: CameraFragment, val kind: Int) : GestureDetector.SimpleOnGestureListener() {

  override fun onDown(e: MotionEvent): Boolean = true

  override fun onSingleTapUp(e: MotionEvent): Boolean {
    val view = fragment.videoContainer
    fragment.cameraController?.focusAt(e.x / view.width, e.y / view.height, false)
    return true
  }
}
