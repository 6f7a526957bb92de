package tasks

import app.core.ConnectionState
import com.sylarel.nora.camera.CameraFragment

/** The UI side of CameraFragment.setConnectionState: the online indicator shows only when ONLINE. */
class ConnectionStateTask(val fragment: CameraFragment, val state: ConnectionState) : Runnable {

  override fun run() {
    fragment.setOnlineIndicatorVisible(state == ConnectionState.ONLINE)
  }
}
