package app.tasks

import android.view.View

import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity

/** Zone editor UI step after a thumbnail request: kind 1 (the request finished) hides the progress bar. */
class DetectionZoneEditorRunnable(val activity: DetectionZoneEditorActivity, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) activity.progressBar?.visibility = View.GONE
    }
}
