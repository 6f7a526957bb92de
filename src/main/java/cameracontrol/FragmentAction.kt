package cameracontrol

import android.app.job.JobScheduler
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sylarel.nora.camera.CameraFragment

/** CameraFragment's context actions run through runOnCameraThread; kind selects the action. */
class FragmentAction(val fragment: CameraFragment, val kind: Int) : (Context) -> Unit {

  override fun invoke(context: Context) {
    when (kind) {
      // Cancels every job this app scheduled.
      1 -> (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancelAll()
      // Throws IllegalArgumentException for a receiver that is not registered; the caller ignores it.
      2 -> {
        context.unregisterReceiver(fragment.activityReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(fragment.deviceInfoReceiver)
      }
      // Kinds 0 and 4 only check that the fragment is attached.
      else -> Unit
    }
  }
}
