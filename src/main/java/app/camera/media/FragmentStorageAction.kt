/*
 * Performs one of several camera-fragment chores, chosen by the which code, when invoked with a
 * Context. Codes 0 and 3 post camera tasks to the UI thread, 1 cancels every job this app has
 * scheduled, and 2 unregisters the fragment's two receivers. Any other code runs an idle check
 * that may post the power-saving action, then always posts a TaskRunnable carrying the given
 * context.
 */
package app.camera.media

import android.app.job.JobScheduler
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.camera.media.CameraDelayedTask as CameraUiAction
import app.device.LocalDevice
import app.tasks2.TaskRunnable as ContextUiAction
import com.sylarel.nora.camera.CameraFragment
import java.util.concurrent.TimeUnit

internal class FragmentStorageAction(val fragment: CameraFragment, val which: Int) : (Context) -> Unit {

    override fun invoke(context: Context) {
        when (which) {
            // Codes 0 and 3 differ only in the task code posted, 9 or 10. requireActivity throws
            // IllegalStateException if the fragment is no longer attached.
            0 ->
                fragment.requireActivity().runOnUiThread(CameraUiAction(fragment, 9))
            1 -> {
                val jobScheduler = fragment.requireContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.cancelAll()
            }
            2 -> {
                // The activity receiver must still be registered, because
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver it
                // doesn't know.
                fragment.requireContext().unregisterReceiver(fragment.activityReceiver)
                LocalBroadcastManager.getInstance(fragment.requireContext()).unregisterReceiver(fragment.deviceInfoReceiver)
            }
            3 ->
                fragment.requireActivity().runOnUiThread(CameraUiAction(fragment, 10))
            else ->
            {
                val now = System.currentTimeMillis()
                if (!fragment.hasActiveDetections()) {
                    // autoPowerSavingTime is taken as seconds and converted to milliseconds so it
                    // can be compared with the millisecond timestamps below.
                    val stallThreshold = TimeUnit.SECONDS.toMillis(LocalDevice.get().autoPowerSavingTime.toLong())
                    // Example: with autoPowerSavingTime at 30, the action fires once the last
                    // check is over 30,000 ms old and no camera is in use.
                    if (fragment.lastInteractionTime + stallThreshold < now) {
                        fragment.requireActivity().runOnUiThread(CameraUiAction(fragment, 0))
                    }
                }
                // Posted on every call of this branch, whether or not the power-saving action
                // above fired.
                fragment.requireActivity().runOnUiThread(ContextUiAction(11, fragment, context))
            }
        }
    }
}
