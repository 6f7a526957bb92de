package cameracontrol

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sylarel.nora.camera.CameraFragment

/** CameraFragment's posted runnables; kind selects the action. */
class FragmentRunnable(val fragment: CameraFragment, val kind: Int) : Runnable {

  override fun run() {
    when (kind) {
      // The motion-start broadcast (type 0), sent only while the fragment still has a context.
      1 ->
          fragment.context?.let {
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(Intent("com.sylarel.nora.camera.mds").putExtra("type", 0))
          }
      else -> fragment.updateUi()
    }
  }
}
