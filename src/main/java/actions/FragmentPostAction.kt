package actions

import com.sylarel.nora.camera.CameraFragment

/** Posted on the fragment's handler when the first detection arrives (kind 22): refreshes the status text. */
class FragmentPostAction(val fragment: CameraFragment, val kind: Int) : Runnable {

  override fun run() {
    fragment.updateStatusText()
  }
}
