package handlers

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.sylarel.nora.camera.CameraFragment

/** CameraFragment's main-thread handler: posted UI work, and the controller's viewer-count message, kept as the fragment's pendingUpdates. */
class FragmentHandler(val fragment: CameraFragment) : Handler(Looper.getMainLooper()) {

  override fun handleMessage(msg: Message) {
    if (msg.what == fragment.peerCountMessage) {
      fragment.pendingUpdates = msg.obj as Int
    }
  }
}
