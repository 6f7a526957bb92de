/*
 * Applies one UI change to a device card when run as a Runnable, chosen by the mode integer:
 * locking the screen orientation, showing or hiding a loading indicator, or moving the live video
 * between the inline card and a fullscreen dialog. Everything it touches lives on the owner holder
 * and its hosting fragment, so the fragment must be attached, since requireActivity and
 * requireContext throw otherwise. The fullscreen switch records its state in
 * owner.isThumbnailShown and owner.liveController, which the reverse path reads back.
 */
package app.liveview

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintParams
import androidx.core.content.ContextCompat
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import app.liveview.LiveViewController
import androidx.core.os.bundleOf
import app.ui.AppHelper
import com.sylarel.nora.R
import drawing.shadow.BitmapHolder
import app.rtc.RtcHandler

class LiveViewToggleTask(
    private val owner: DeviceCardHolder,
    private val enabled: Boolean,
    private val mode: Int
) : Runnable {
    /**
     * Any mode other than these two selects the fullscreen toggle in run.
     */
    companion object {
        private const val MODE_SCREEN_ROTATION = 0
        private const val MODE_LOADING_PROGRESS = 1
    }

    override fun run() {
        when (mode) {
            MODE_SCREEN_ROTATION -> {
                // Portrait when disabled, sensor landscape when enabled
                if (!enabled) {
                    owner.host.requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    owner.host.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }

            MODE_LOADING_PROGRESS -> {
                // Nothing happens when the card has no loading view.
                owner.loadingProgress
                    ?.visibility = if (enabled) View.VISIBLE else View.GONE
            }

            else -> {
                // Switches between the fullscreen dialog and the inline preview
                val liveView = owner.liveView
                    ?: return
                // Acts only when the requested state differs from the current one, so running with
                // the same flag twice changes nothing, and updateThumbnailVisibility runs only
                // after a real switch.
                if (enabled != owner.isThumbnailShown) {
                    val gesture = owner.gestureHandler
                    if (enabled) {
                        owner.isThumbnailShown = true
                        owner.setLiveMode(true)
                        gesture?.holder =
                            BitmapHolder(15)

                        // Fullscreen
                        AppHelper.getInstance().firebaseAnalytics?.apply {
                            // The camera's uuid is logged with the event only when analytics is
                            // available.
                            val mainBundle = bundleOf(Pair("cameraUuid", owner.device.uuid))
                            logEvent("live_fullscreen_camera_preview", mainBundle)
                        }

                        // The new dialog is stored on the owner before being shown so the
                        // disabling path can dismiss it later; the lifecycle observer is attached
                        // once it is shown.
                        val controller = LiveViewController()
                        owner.liveController = controller
                        controller.frame = owner.liveFrame
                        controller.show(
                            owner.host.requireActivity().supportFragmentManager,
                            "DeviceLiveViewFullScreenDialog"
                        )
                        owner.liveController!!.lifecycle.addObserver(LiveViewLifecycleObserver(owner))
                        // Requests landscape only for frames wider than tall: a 1920x1080 frame
                        // gives 1080 < 1920 and rotates, while a square or portrait frame keeps
                        // the current orientation.
                        val isLandscape = liveView.decodedFrameHeight < liveView.decodedFrameWidth
                        if (isLandscape) {
                            owner.host.requireActivity().requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                        // The button now shows the close-fullscreen icon, which the disabling path
                        // swaps back.
                        owner.zoomOutButton
                            ?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    owner.host.requireContext(),
                                    R.drawable.baseline_close_fullscreen_white_24
                                )
                            )
                        val layoutParams = if (owner.liveFrame != null)
                            owner.liveFrame!!.
                                layoutParams else null
                        // The frame's constraint layout parameters are stretched to match the
                        // parent with zero margins, then reassigned so the change takes effect.
                        val layoutParamsConstraintLayout =
                            layoutParams as ConstraintParams
                        layoutParamsConstraintLayout.width =
                            ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParamsConstraintLayout.height =
                            ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParamsConstraintLayout.setMargins(0,
                            0, 0, 0
                        )
                        if (owner.liveFrame != null) {
                            owner.liveFrame?.layoutParams =
                                layoutParamsConstraintLayout
                        }
                        owner.resetCardState(true)
                    } else {
                        owner.isThumbnailShown = false
                        owner.setLiveMode(true)

                        // Back from Full Screen
                        AppHelper.getInstance().firebaseAnalytics?.apply {
                            val mainBundle = bundleOf(Pair("cameraUuid", owner.device.uuid))
                            logEvent("live_small_camera_preview", mainBundle)
                        }

                        // Back from Full Screen
                        if (owner.liveController != null) {
                            // Dismisses the fullscreen dialog and clears the reference, so a later
                            // enable creates a fresh controller.
                            owner.liveController!!.dismiss()
                        }
                        owner.liveController = null
                        owner.zoomOutButton?.setImageDrawable(
                            ContextCompat.getDrawable(
                                owner.host.requireContext(), R.drawable.baseline_fullscreen_white_24)
                        )
                        // Portrait is forced on the way back, whatever orientation the enabling
                        // step chose.
                        owner.host.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        gesture
                            ?.holder = null
                        // Audio capture is stopped only when the live view has an RTC manager.
                        if (liveView.rtcManager != null) {
                            (liveView.rtcManager as RtcHandler).stopAudioRecording()
                        }
                        owner.
                            resetCardState(false)

                        // Back from Full Screen - End Pinch To Zoom
                        liveView.mPinchToZoomHandler?.resetZoom()
                        liveView.
                            setPinchToZoomEnabled(false)
                    }
                    owner.updateThumbnailVisibility()
                }
            }
        }
    }
}
