/*
 * Runs the app's camera screen. When the view is created it sets up the preview views, wake and
 * Wi-Fi locks, a CameraController and broadcast receivers. onResume and onPause then start and
 * stop the camera, the motion detector and a ten-second motion timer. Detections passed to
 * addDetection fill an ordered set that drives the on-screen recording label and timer. Motion
 * schedules stored as JSON become pairs of start and end alarms on the com.sylarel.nora.camera.mds
 * action, and their request codes are saved so cancelAlarms can drop them later. Teardown goes
 * through gracefulStop, which the isStopping flag limits to one run per created view.
 */
package com.sylarel.nora.fragments

import alarms.AlarmIntents

import android.Manifest
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import camerafragment.CameraBroadcastReceiver
import camerafragment.CameraGestureListener
import camerafragment.CameraHandler
import camerafragment.MotionTimerTask
import camerafragment.ScreenBrightnessTimer

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ncorti.slidetoact.SlideToActView
import com.sylarel.nora.App
import com.sylarel.nora.AppActivity
import com.sylarel.nora.LandingActivity
import com.sylarel.nora.R
import com.sylarel.nora.camera.AspectRatioLayout
import com.sylarel.nora.camera.detection.objects.DetectionOverlay

import controller.CameraController

import detection.DetectionType

import io.sentry.R0_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logger.Logger

import logging.LogLevel

import messaging.MessageListener
import messaging.MessageType

import orientation.OrientationListener

import org.json.JSONArray

import power.WakeLockHolder

import receivers.ScreenStateReceiver

import schedule.ScheduleItem

import settings.AppMode

import util.AlarmUtils
import util.AppStatus
import util.KeyValueStore
import util.StoreSection

import video.GLRenderView

import java.util.Calendar
import java.util.Timer

/**
 * Implements View.OnTouchListener for the video container and MessageListener so it can be added
 * to App.instance.listeners() while resumed.
 */
class CameraFragment : Fragment(R.layout.camera_fragment_preview), View.OnTouchListener, MessageListener {
    private lateinit var mActivity: AppActivity
    private lateinit var screenBrightnessTimer: ScreenBrightnessTimer
    /**
     * Built in onViewCreated and emptied by gracefulStop; every read and write of its locks
     * happens inside synchronized(holder).
     */
    private var wakeLocks: WakeLockHolder? = null
    private var adView: AdView? = null
    private var gestureDetector: GestureDetector? = null

    var cameraController: CameraController? = null
    private lateinit var videoContainer: AspectRatioLayout
    private var countDownTimer: CountDownTimer? = null
    private var handler: CameraHandler? = null
    private var flashFrame: FrameLayout? = null
    private lateinit var flashText: TextView
    private var batterySaveFrame: FrameLayout? = null
    private lateinit var batterySaveTitle: TextView
    private lateinit var batterySaveMessage: TextView
    private lateinit var mBatterySaveOverlay: View
    private lateinit var batterySaveIcon: ImageView
    private lateinit var batterySaveSlider: SlideToActView
    private var recordingFrame: FrameLayout? = null
    private lateinit var recordingText: TextView
    private lateinit var recordingIndicator: View
    private val STATE_ON = 1
    private val STATE_OFF = 2
    /**
     * Set when the first detection arrives; refreshRecordingStatus measures the elapsed recording
     * time from it.
     */
    private var recordingStartTime: Long = 0
    /**
     * Reset to false in onViewCreated; gracefulStop sets it, so repeated teardown calls from
     * onPause, onDestroyView and onDestroy release resources only once.
     */
    private var isStopping = false
    private var pendingCount: Int = 0

    private var isRecordingIndicatorOn: Boolean = false

    /**
     * Cleared whenever motionTimer is cancelled; onResume schedules a new MotionTimerTask only
     * while it is false.
     */
    private var isMotionTimerRunning = false
    /**
     * Set when a delayed end-of-window broadcast is posted from setupMotionDetectionSchedule, and
     * cleared by rescheduleMotionAlarms.
     */
    private var isDelayedStartPending = false
    private var isPaused = false
    private var controlsLayout: LinearLayout? = null
    private var closeFrame: FrameLayout? = null
    private var closeIcon: ImageView? = null
    private var torchFrame: FrameLayout? = null
    private var torchIcon: ImageView? = null
    private var audioFrame: FrameLayout? = null
    private var audioIcon: ImageView? = null
    private var switchCameraFrame: FrameLayout? = null
    private var settingsFrame: FrameLayout? = null
    private var settingsIcon: ImageView? = null
    private var previewOverlay: View? = null
    /**
     * Reset on onViewCreated and on every exit from battery-save mode, so it marks the latest user
     * interaction.
     */
    private var lastInteractionTime: Long = System.currentTimeMillis()

    private val screenStateReceiver: ScreenStateReceiver = ScreenStateReceiver()

    /**
     * Leaves battery-save mode: it stops the brightness timer, records the interaction time and
     * hides any flash message. Only if the overlay is showing does it restore the preview, system
     * bars, top and bottom bars, ads and brightness. onResume calls it too, so coming back to the
     * screen always ends battery saving.
     */
    private fun exitBatterySaveMode() {
        screenBrightnessTimer.cancel()
        lastInteractionTime = System.currentTimeMillis()

        requireAppActivity().flashMessageView?.hide()

        if (isBatterySaveOverlayVisible) {
            cameraController?.setPreviewActive(true)

            val window = requireAppActivity().window
            // Lets the decor fit the system windows again and brings the status and navigation
            // bars back.
            WindowCompat.setDecorFitsSystemWindows(window, true)
            WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())

            // If the activity has no window_container view, the method returns here and the
            // overlay stays visible.
            val windowContainer = requireAppActivity().findViewById<View>(R.id.window_container) ?: return
            windowContainer.fitsSystemWindows = true
            mBatterySaveOverlay.visibility = View.GONE
            requireAppActivity().topBar?.visibility = View.VISIBLE
            requireAppActivity().bottomBar?.visibility = View.VISIBLE

            // Premium users never get the ad container back.
            if (!App.instance.isPremium) {
                requireAppActivity().adContainer?.visibility = View.VISIBLE
            }

            showBatterySaveSlider()
        }
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting. The slider and icon
     * reappear so the user can slide out of battery-save mode, and a tap on the battery-save
     * surface also calls this.
     */
    private fun showBatterySaveSlider() {
        val params = requireAppActivity().window.attributes
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        requireAppActivity().window.attributes = params
        batterySaveSlider.visibility = View.VISIBLE
        batterySaveIcon.visibility = View.VISIBLE
    }

    /**
     * The counterpart of showBatterySaveSlider: it drops the window to the lowest non-zero
     * brightness and hides the slider and icon, leaving only the dark overlay.
     */
    private fun hideBatterySaveSlider() {
        val params = requireAppActivity().window.attributes
        params.screenBrightness = 0.003921569F // 1/255, the lowest non-zero brightness
        requireAppActivity().window.attributes = params
        batterySaveSlider.visibility = View.GONE
        batterySaveIcon.visibility = View.GONE
    }

    /**
     * Every touch on the video container is passed to the gesture detector. Returning true
     * consumes it, so the detector sees the whole down, move and up sequence.
     */
    override fun onTouch(
        view: View?,
        motionEvent: MotionEvent,
    ): Boolean {
        gestureDetector!!.onTouchEvent(motionEvent)
        return true
    }

    /**
     * Reads the overlay found in onViewCreated, so reading it before then throws on the
     * uninitialised lateinit property.
     */
    val isBatterySaveOverlayVisible: Boolean
        get() = mBatterySaveOverlay.visibility == View.VISIBLE

    val isCameraEnabled = true

    /**
     * A LinkedHashSet keeps detection types in arrival order for the on-screen label and ignores
     * duplicates, so a type reported twice is listed once.
     */
    private val activeDetections = LinkedHashSet<DetectionType>()
    private var motionTimer: Timer? = null
    /**
     * On back press the callback disables itself and re-dispatches, so the next callback or the
     * activity's default back handling runs. It is added with viewLifecycleOwner, so it is removed
     * when the view is destroyed.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                mActivity.onBackPressedDispatcher.onBackPressed()
            }
        }

    /**
     * Rebuilds every motion-schedule alarm. It cancels the old alarms and receivers first,
     * registers motionReceiver, parses the stored schedule JSON and sets one start and one end
     * alarm per enabled day. The used request codes are saved under md_alarmIds. Calling it twice
     * therefore still leaves exactly one set of alarms.
     */
    private fun setupMotionDetectionSchedule() {
        // Each enabled day takes two consecutive codes from here, for example 1100 and 1101 for
        // the first day and 1102 and 1103 for the second.
        var requestCode = alarmRequestBase
        // Runs before the early return, so turning the schedules off or emptying them still clears
        // the old alarms and unregisters motionReceiver.
        cancelAlarms()
        val md_prefs = App.prefs
        val lbm = LocalBroadcastManager.getInstance(requireContext())

        // No schedule active or none set; do not proceed
        if (!md_prefs.motionScheduleEnabled && !md_prefs.notificationScheduleEnabled ||
            md_prefs.motionSchedule.isEmpty() || md_prefs.motionSchedule == "[]"
        ) {
            // Because && binds tighter than ||, this returns when both schedule flags are off, or
            // when the stored schedule is empty or an empty JSON array.
            return
        }

        // Any failure in registration or parsing lands in the outer catch, and then md_alarmIds is
        // not rewritten.
        try {
            // The receiver is registered again only after cancelAlarms() has unregistered it, so
            // each successful call leaves exactly one local and one context registration.
            lbm.registerReceiver(motionReceiver, IntentFilter("com.sylarel.nora.camera.mds"))
            // The alarms fire as system broadcasts, so the receiver also listens on the context.
            ContextCompat.registerReceiver(requireContext(), motionReceiver, IntentFilter("com.sylarel.nora.camera.mds"), ContextCompat.RECEIVER_NOT_EXPORTED)

            val alarmManager =
                requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Each element is an object with startHour, startMinute, endHour, endMinute,
            // notifications, enabled and a days field.
            val schedules =
                JSONArray(App.instance.repository().settings().motionSchedule)
            val scheduleItems = mutableListOf<ScheduleItem>()

            for (i in 0 until schedules.length()) {
                val scheduleObj = schedules.getJSONObject(i)
                // days is stored as a string that itself holds a JSON array, so it is parsed a
                // second time.
                val daysArray = JSONArray(scheduleObj.getString("days"))

                val daysList = mutableListOf<String>()
                for (j in 0 until daysArray.length()) {
                    daysList.add(daysArray.getString(j))
                }

                scheduleItems.add(
                    ScheduleItem(
                        "",
                        "",
                        daysList,
                        scheduleObj.getInt("startHour"),
                        scheduleObj.getInt("startMinute"),
                        scheduleObj.getInt("endHour"),
                        scheduleObj.getInt("endMinute"),
                        scheduleObj.getBoolean("notifications"),
                        scheduleObj.getBoolean("enabled"),
                    ),
                )
            }

            // Collects every request code handed to AlarmManager so cancelAlarms can rebuild the
            // matching PendingIntents.
            val alarmIds = mutableListOf<Int>()

            for (item in scheduleItems) {
                // Skip disabled schedules
                if (!item.enabled) continue

                for (dayOfWeek in item.days) {
                    // A failure for one day is logged and the loop moves on to the next day, so
                    // one bad entry does not stop the other alarms.
                    try {
                        // Start time
                        val startTimeMillis =
                            AlarmUtils.nextAlarmTime(
                                item.startHour,
                                item.startMinute,
                                dayOfWeek,
                            )

                        // 604,800,000 ms is one week (7 × 24 × 3600 × 1000). If the computed start
                        // is already past, the alarm moves to the same weekday and time next week.
                        var adjustedStartTime = startTimeMillis
                        if (adjustedStartTime < System.currentTimeMillis()) {
                            adjustedStartTime += 604_800_000L
                        }

                        val startIntent =
                            Intent("com.sylarel.nora.camera.mds").apply {
                                // type 1 marks a window start; the end alarm below uses type 0.
                                putExtra("type", 1)
                            }
                        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same
                        // request code and action and replaces its extras. FLAG_IMMUTABLE is added
                        // where the platform supports it.
                        val startPendingIntent =
                            PendingIntent.getBroadcast(
                                requireContext(),
                                requestCode,
                                startIntent,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                } else {
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                },
                            )

                        // From Android 12 on, setExact needs the exact-alarm permission, so
                        // without it the inexact set is used and the system may deliver the alarm
                        // late.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            !alarmManager.canScheduleExactAlarms()
                        ) {
                            alarmManager.set(
                                AlarmManager.RTC_WAKEUP,
                                adjustedStartTime,
                                startPendingIntent,
                            )
                        } else {
                            alarmManager.setExact(
                                AlarmManager.RTC_WAKEUP,
                                adjustedStartTime,
                                startPendingIntent,
                            )
                        }

                        // The start code is recorded only after its alarm was set, so a failure
                        // before this point leaves it out of md_alarmIds.
                        alarmIds.add(requestCode)

                        // End time
                        val endTimeMillis =
                            AlarmUtils.nextAlarmTime(
                                item.endHour,
                                item.endMinute,
                                dayOfWeek,
                            )

                        var adjustedEndTime = endTimeMillis
                        if (adjustedEndTime < System.currentTimeMillis()) {
                            adjustedEndTime += 604_800_000L
                        }

                        val endIntent =
                            Intent("com.sylarel.nora.camera.mds").apply {
                                putExtra("type", 0)
                            }
                        // The end alarm always takes the code just after its start alarm, so the
                        // pair never collides with another day's codes.
                        val endRequestCode = requestCode + 1
                        val endPendingIntent =
                            PendingIntent.getBroadcast(
                                requireContext(),
                                endRequestCode,
                                endIntent,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                } else {
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                },
                            )

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            !alarmManager.canScheduleExactAlarms()
                        ) {
                            alarmManager.set(
                                AlarmManager.RTC_WAKEUP,
                                adjustedEndTime,
                                endPendingIntent,
                            )
                        } else {
                            alarmManager.setExact(
                                AlarmManager.RTC_WAKEUP,
                                adjustedEndTime,
                                endPendingIntent,
                            )
                        }

                        alarmIds.add(endRequestCode)

                        // If today is outside every schedule window, switch motion detection off shortly
                        if (AlarmUtils.dayOfWeek(dayOfWeek) == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) && !isInsideScheduleWindow(scheduleItems)) {
                            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                            val currentMinute = Calendar.getInstance().get(Calendar.MINUTE)

                            // Worked case: for a 09:00–17:00 window at 08:30, currentHour 8 < 9
                            // gives beforeStart true; at 17:05, hour equals 17 and 5 > 0 gives
                            // afterEnd true. At exactly 17:00 neither holds.
                            val beforeStart =
                                currentHour < item.startHour ||
                                    (
                                        currentHour == item.startHour &&
                                            currentMinute < item.startMinute
                                    )

                            val afterEnd =
                                currentHour > item.endHour ||
                                    (
                                        currentHour == item.endHour &&
                                            currentMinute > item.endMinute
                                    )

                            // When today is outside the window, an end (type 0) broadcast is sent
                            // locally after 5 s, so motionReceiver switches detection off without
                            // waiting for the next alarm.
                            if (beforeStart || afterEnd) {
                                isDelayedStartPending = true
                                Handler(Looper.getMainLooper())
                                    .postDelayed({
                                        // The fragment may be detached when the 5 s delay ends;
                                        // context is then null and nothing is sent.
                                        context?.let {
                                            LocalBroadcastManager.getInstance(it).sendBroadcast(
                                                Intent("com.sylarel.nora.camera.mds").apply {
                                                    putExtra("type", 0)
                                                },
                                            )
                                        }
                                    }, 5_000)
                            }
                        }

                        // Each day gets its own pair of request codes
                        requestCode += 2
                    } catch (e: Exception) {
                        // Logs a failure for one day only; the loop goes on with the next day.
                        Logger.log(
                            "CameraFragment",
                            "setupMotionDetectionSchedule itemDays Exception: ${e.message}",
                            LogLevel.CRITICAL,
                        )
                    }
                }
            }

            // Save all scheduled alarm IDs to persistent storage
            val alarmIdsJson = JSONArray()
            // With two enabled days this stores the string [1100,1101,1102,1103].
            for (id in alarmIds) {
                alarmIdsJson.put(id)
            }
            KeyValueStore.putString(
                StoreSection.APP_INFO,
                "md_alarmIds",
                alarmIdsJson.toString(),
            )
        } catch (e: Exception) {
            // Reached when registration, the JSON parse or the final store fails; earlier alarms
            // set in this call stay scheduled.
            Logger.log(
                "CameraFragment",
                "setupMotionDetectionSchedule Exception: ${e.message}",
                LogLevel.CRITICAL,
            )
        }
    }

    /**
     * True while an enabled schedule's window holds the current time. A window that ends before it
     * starts runs past midnight, so it also holds the early hours of the day after its listed day.
     */
    private fun isInsideScheduleWindow(scheduleItems: List<ScheduleItem>): Boolean {
        val now = Calendar.getInstance()
        // Counts minutes since midnight, for example 14:30 gives 14 × 60 + 30 = 870.
        val minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val today = now.get(Calendar.DAY_OF_WEEK)
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, so the day before Sunday
        // wraps to Saturday rather than 0.
        val yesterday = if (today == Calendar.SUNDAY) Calendar.SATURDAY else today - 1
        return scheduleItems.any { item ->
            val start = item.startHour * 60 + item.startMinute
            val end = item.endHour * 60 + item.endMinute
            item.enabled &&
                item.days.any { dayOfWeek ->
                    val weekday = AlarmUtils.dayOfWeek(dayOfWeek)
                    // Worked case for an overnight window from 22:00 (1320) to 06:00 (360) listed
                    // on Monday: on Tuesday at 02:30 (150), weekday is yesterday and 150 ≤ 360, so
                    // the result is true. On Monday at 23:00 (1380 ≥ 1320) it is also true.
                    if (start <= end) {
                        weekday == today && minuteOfDay in start..end
                    } else {
                        weekday == today && minuteOfDay >= start || weekday == yesterday && minuteOfDay <= end
                    }
                }
        }
    }

    /**
     * Called when the schedule settings change. It drops any pending delayed-start flag, then
     * either only cancels, when both schedules are off, or fully rebuilds through
     * setupMotionDetectionSchedule.
     */
    fun rescheduleMotionAlarms() {
        isDelayedStartPending = false
        val md_prefs = App.prefs
        if (!md_prefs.motionScheduleEnabled && !md_prefs.notificationScheduleEnabled) {
            cancelAlarms()
        } else {
            // Reschedule (cancels existing & sets new in one call from setupMotionDetectionSchedule)
            setupMotionDetectionSchedule()
        }
    }

    /**
     * The first request code for schedule alarms; each enabled day adds two more codes.
     */
    private val alarmRequestBase = 1100

    /**
     * Undoes setupMotionDetectionSchedule. It unregisters motionReceiver from both the local
     * manager and the context, then cancels an alarm for every stored id. Each step swallows its
     * own exceptions, so a step that fails, or a receiver that was never registered, does not stop
     * the rest.
     */
    private fun cancelAlarms() {
        // Stop listening for schedule alarms first
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(motionReceiver)
        } catch (_: Exception) {
        }
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, which is expected on the first call.
            requireContext().unregisterReceiver(motionReceiver)
        } catch (_: Exception) {
        }

        try {
            val alarmManager =
                requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIds = AlarmUtils.getAlarmIds()

            for (id in alarmIds) {
                // PendingIntent matching ignores extras, so an intent without the type extra still
                // matches the start and end alarms set with the same request code and action.
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        requireContext(),
                        id,
                        Intent("com.sylarel.nora.camera.mds"),
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    )
                alarmManager.cancel(pendingIntent)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Passes log lines from the messaging layer straight to the logger.
     */
    override fun onLog(logStr: String?) {
        Logger.write(logStr)
    }

    override fun onCameraReady() {}

    override fun onCameraError() {}

    override fun onCameraStopped() {}

    override fun onCameraClosed() {}

    override fun onCameraIdle() {}

    /**
     * A server disconnect is only logged, and the app status is posted back to APP_ONLINE through
     * the handler.
     */
    override fun onServerDisconnect(errorStr: String) {
        Logger.log(
            "CameraFragment",
            "onServerDisconnect: $errorStr.",
            LogLevel.WARNING,
        )

        postAppStatus(AppStatus.APP_ONLINE)
    }

    override fun onMessage(
        type: MessageType?,
        msg: String?,
    ) {
    }

    override fun onDataReceived(
        type: MessageType?,
        data: Array<Any?>,
    ) {
    }

    /**
     * Only the first detection after an empty set starts the recording clock and posts a UI
     * refresh. Later detections are just added, and the label shows them on the next refresh.
     */
    fun addDetection(detection: DetectionType) {
        if (activeDetections.isEmpty()) {
            activeDetections.add(detection)
            recordingStartTime = System.currentTimeMillis()

            handler?.post { refreshRecordingStatus() }
        } else {
            activeDetections.add(detection)
        }
    }

    /**
     * Swallows every exception, including the one thrown when mActivity is not yet set, so calls
     * made before onViewCreated or after detach do nothing.
     */
    private fun runOnUiThreadIfAlive() {
        try {
            if (!requireAppActivity().isFinishing && cameraController != null) {
                requireAppActivity().runOnUiThread { // Stuff that updates the UI
                    updateUi()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the detection label and elapsed-time text, or hides the close and timer containers
     * when nothing is active. It needs the fragment's view and returns quietly once that is gone.
     */
    private fun refreshRecordingStatus() {
        var visibility = View.VISIBLE

        val text = view?.findViewById<TextView>(R.id.text) ?: return
        val container = view?.findViewById<LinearLayout>(R.id.close_container) ?: return
        val timer = view?.findViewById<LinearLayout>(R.id.timer_container) ?: return

        var detectString = ""

        if (hasActiveDetection()) {
            var isFirst = true

            for (type in activeDetections) {
                // Manual detections never appear in the label, so a set holding only
                // DETECTION_MANUAL gives an empty text with visible containers.
                if (type == DetectionType.DETECTION_MANUAL) continue

                if (!isFirst) {
                    detectString += "\n"
                }

                detectString +=
                    when (type) {
                        DetectionType.DETECTION_MANUAL -> ""
                        DetectionType.DETECTION_CLASS -> getString(R.string.detectionClass)
                        DetectionType.DETECTION_FACE -> getString(R.string.detectionFace)
                    }

                isFirst = false
            }

            // Elapsed whole seconds are split and zero-padded, for example 125 s gives minutes
            // "02" and seconds "05".
            val time = (System.currentTimeMillis() - recordingStartTime) / 1000
            val seconds = (time % 60).toString().padStart(2, '0')
            val minutes = (time / 60).toString().padStart(2, '0')
            val activeRecording = view?.findViewById<TextView>(R.id.activeRecording)
            if (activeRecording != null) {
                activeRecording.text = String.format(getString(R.string.priActiveRecording), minutes, seconds)
            }
        } else {
            visibility = View.GONE
        }

        text.text = detectString
        container.visibility = visibility
        timer.visibility = visibility
    }

    /**
     * Returns the activity stored in onViewCreated, not requireActivity(), so it throws before
     * that method has run.
     */
    fun requireAppActivity(): AppActivity = mActivity

    /**
     * Runs the block with the context as receiver only while the fragment is added and has a
     * context; otherwise it does nothing.
     */
    private fun runIfAttached(block: Context.() -> Unit) {
        if (isAdded && context != null) {
            requireContext().block()
        }
    }

    /**
     * A detection counts only while the controller's recording session has a start time, so
     * detections without a running session hide the indicator.
     */
    private fun hasActiveDetection(): Boolean =
        activeDetections.isNotEmpty() && cameraController?.recordingSession?.startTime != null

    private fun updateUi() {
        try {
            runIfAttached { }
        } catch (e: Exception) {
            Logger.log(
                "CameraFragment",
                "updateUI Exception ${e.message}",
                LogLevel.CRITICAL,
            )
        }
    }

    /**
     * Unregisters the screen-state and device-info receivers, stops the preview and runs
     * gracefulStop while a context is still available.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Swallows the IllegalArgumentException the context throws if the screen-state
            // receiver is not registered.
            requireContext().unregisterReceiver(screenStateReceiver)
        } catch (_: Exception) {
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(deviceInfoReceiver)
        cameraController?.setPreviewActive(false)

        gracefulStop()
    }

    /**
     * JobScheduler jobs are cancelled and alarms removed here. gracefulStop usually already ran
     * from onDestroyView, so this call only logs that teardown is under way.
     */
    override fun onDestroy() {
        Logger.log(
            "CameraFragment",
            "onDestroy()",
            LogLevel.INFO,
        )

        cancelJobs()
        gracefulStop()

        try {
            cancelAlarms()
        } catch (e: Exception) {
            Logger.log(
                "CameraFragment",
                "onDestroy Exception ${e.message}",
                LogLevel.CRITICAL,
            )
        }

        super.onDestroy()
    }

    /**
     * Reverses onResume: the screen may sleep again, queued handler work is dropped and the motion
     * timer is cancelled. The camera source, orientation listener, motion detector, recorder and
     * audio recording are paused, and the fragment leaves the listener list.
     */
    override fun onPause() {
        App.instance.isCameraActive = false

        requireAppActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Passing null removes every pending callback and message on the handler, including queued
        // refreshRecordingStatus posts.
        handler?.removeCallbacksAndMessages(null)

        // A cancelled java.util.Timer cannot take new tasks, so it is dropped and onResume builds
        // a fresh one.
        motionTimer?.cancel()
        motionTimer = null
        isMotionTimerRunning = false

        requireAppActivity().flashMessageView?.hide()
        batterySaveFrame?.visibility = View.GONE

        countDownTimer?.cancel()
        countDownTimer = null

        val controller = cameraController
        if (controller != null) {
            controller.orientationHelper.listener?.disable()

            controller.motionDetector.setPaused(true)

            controller.isPaused = true

            controller.recorder?.isStopped = true

            controller.cameraSource?.stop()

            controller.webRtcClient?.audioDeviceModule?.setRecorderActive(false)
        }

        requireAppActivity().activeFragment = null

        App.instance.listeners().remove(this)

        // When the activity itself is finishing, teardown runs now instead of waiting for
        // onDestroyView.
        if (requireAppActivity().isFinishing) {
            gracefulStop()
        }

        super.onPause()
    }

    /**
     * Checks the camera permission, keeps the screen on and joins the app's listener list. It
     * restarts orientation tracking, the motion detector, the GL render thread and audio
     * recording, and sends the camera handler message 2 with the stored camera id. It then leaves
     * battery-save mode, schedules the motion timer, updates the audio-permission flag and loads
     * an ad for non-premium users.
     */
    override fun onResume() {
        super.onResume()

        // Without camera permission the user is sent to LandingActivity and this activity is
        // finished.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Permission not granted — redirect to LandingActivity
            val intent = Intent(requireContext(), LandingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            requireContext().startActivity(intent)
            requireAppActivity().finish()
        }

        App.instance.isCameraActive = true

        requireAppActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        requireAppActivity().activeFragment = this

        // Added here and removed in onPause, so the fragment receives app messages only while
        // resumed.
        App.instance.listeners().add(this)

        runOnUiThreadIfAlive()

        val controller = cameraController
        if (controller != null) {
            val orientationHelper = controller.orientationHelper
            // The listener is created once per controller and then only enabled when the device
            // can detect orientation.
            if (orientationHelper.listener == null) {
                orientationHelper.listener = OrientationListener(orientationHelper, App.instance, 1)
            }
            if (orientationHelper.listener!!.canDetectOrientation()) {
                orientationHelper.listener!!.enable()
            }

            val motionDetector = controller.motionDetector
            motionDetector.setPaused(false)
            motionDetector.start(5000L, null)

            // Wake the GL render thread
            val renderView = controller.renderView
            // The render flags are changed while holding the GL thread's lock and followed by
            // signalAll. A render thread waiting on the condition wakes and sees both flags
            // together.
            if (renderView != null) {
                val glThread = (renderView as GLRenderView).glThread
                if (glThread != null) {
                    val condition = glThread.condition
                    val lock = glThread.lock
                    lock.lock()
                    try {
                        Logger.log("GLThread", "onResume() (tid = ${glThread.id})", LogLevel.INFO)
                        glThread.requestRender = true
                        glThread.requestPaused = false
                        condition.signalAll()
                    } finally {
                        lock.unlock()
                    }
                }
            }

            controller.webRtcClient?.audioDeviceModule?.setRecorderActive(true)

            controller.isPaused = false

            // The camera id stored under DEVICE_INFO is sent to the controller's handler as
            // message 2.
            val cameraId = KeyValueStore.getInt(StoreSection.DEVICE_INFO, "cameraId")
            val cameraHandler = controller.handler
            cameraHandler.sendMessage(cameraHandler.obtainMessage(2, cameraId))
        }

        runIfAttached { }

        exitBatterySaveMode()

        // The Timer is built anew after onPause cancelled it. The MotionTimerTask first runs 10 s
        // after scheduling and then every 10 s.
        if (motionTimer == null) {
            motionTimer = Timer()
        }

        if (!isMotionTimerRunning) {
            motionTimer?.schedule(MotionTimerTask(this), 10000L, 10000L)
        }

        launchStatusJob()

        // In a call from this process, getCallingPid equals myPid, so the package name is passed
        // along with the current pid and uid.
        val hasPermission =
            PermissionChecker.checkPermission(
                requireAppActivity(),
                Manifest.permission.RECORD_AUDIO,
                Binder.getCallingPid(),
                Binder.getCallingUid(),
                if (Binder.getCallingPid() ==
                    Process.myPid()
                ) {
                    requireAppActivity().packageName
                } else {
                    null
                },
            ) ==
                PermissionChecker.PERMISSION_GRANTED
        if (hasPermission) {
            requireAppActivity().hasAudioPermission = true
        } else {
            requireAppActivity().hasAudioPermission = false

            // Without microphone permission, audio is switched off in settings so recording does
            // not try to use it.
            App.instance.repository().settings().setAudioEnabled(false)

            updateUi()
        }

        // Non-premium users see the banner and get a fresh ad request on every resume; premium
        // users never see it.
        if (!App.instance.isPremium) {
            adView?.visibility = View.VISIBLE

            val adRequest =
                AdRequest.Builder().build()

            adView?.loadAd(adRequest)
        } else {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Makes the video container visible and turns the preview back on each time the fragment
     * starts.
     */
    override fun onStart() {
        Logger.log(
            "CameraFragment",
            "onStart()",
            LogLevel.INFO,
        )

        super.onStart()

        getVideoContainer().visibility = View.VISIBLE

        cameraController?.setPreviewActive(true)
    }

    override fun onStop() {
        Logger.log(
            "CameraFragment",
            "onStop()",
            LogLevel.INFO,
        )

        super.onStop()
    }

    /**
     * Wires up the screen. It sets camera mode, creates the handler and brightness timer, lets the
     * screen show over the lock screen and looks up views from the activity layout. It then takes
     * the wake and Wi-Fi locks, builds the CameraController, registers receivers, schedules motion
     * alarms and installs the back callback.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        App.prefs.setAppMode(AppMode.CAMERA)
        R0_2.c { }

        // Clears the stop flag so a newly created view can be torn down again by gracefulStop.
        isStopping = false

        // Stored here because requireAppActivity and every later view lookup depend on it.
        mActivity = requireActivity() as AppActivity

        handler = CameraHandler(this)

        lastInteractionTime = System.currentTimeMillis()

        screenBrightnessTimer = ScreenBrightnessTimer(this)

        App.instance.analytics?.logEvent("camera_mode_open", null)

        // From API 27 the activity methods replace the window flags for showing over the lock
        // screen and turning the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requireAppActivity().setShowWhenLocked(true)
            requireAppActivity().setTurnScreenOn(true)
        } else {
            // Show the camera screen over the lock screen and turn the screen on
            requireAppActivity().window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }

        // On API 26 and higher the keyguard is asked to dismiss; a secure lock still requires the
        // user to unlock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (requireAppActivity().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
                .requestDismissKeyguard(requireAppActivity(), null)
        }

        adView = requireAppActivity().findViewById(R.id.adView)
        flashFrame = requireAppActivity().findViewById(R.id.flash_frame)
        flashText = requireAppActivity().findViewById(R.id.flash_text)
        batterySaveFrame = requireAppActivity().findViewById(R.id.battery_save_frame)
        batterySaveTitle = requireAppActivity().findViewById(R.id.battery_save_title)
        batterySaveMessage =
            requireAppActivity().findViewById(R.id.battery_save_message)

        val endButton = requireAppActivity().findViewById<Button>(R.id.endButton)
        endButton?.setOnClickListener {
            requireAppActivity().onBackPressedDispatcher.onBackPressed()
        }

        mBatterySaveOverlay = requireAppActivity().findViewById(R.id.battery_save_overlay)
        // Tapping the dark battery-save surface restores brightness and shows the slider again.
        requireAppActivity().findViewById<SurfaceView>(R.id.battery_save_surface).setOnClickListener {
            showBatterySaveSlider()
        }

        batterySaveSlider = requireAppActivity().findViewById(R.id.battery_save_slider)
        // Sliding all the way leaves battery-save mode.
        batterySaveSlider.onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    exitBatterySaveMode()
                }
            }
        batterySaveSlider.setOnClickListener {
            showBatterySaveSlider()
        }

        batterySaveIcon = requireAppActivity().findViewById(R.id.battery_save_icon)

        recordingIndicator = requireAppActivity().findViewById(R.id.recording_indicator)
        recordingFrame = requireAppActivity().findViewById(R.id.recording_frame)
        recordingText = requireAppActivity().findViewById(R.id.recording_text)

        // Sliding to end clears all detections, which hides the recording status, and resets the
        // slider so it can be used again.
        val recordingEndSlider = requireAppActivity().findViewById<SlideToActView>(R.id.btnEndRecording)
        recordingEndSlider.onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    activeDetections.clear()
                    refreshRecordingStatus()
                    recordingEndSlider.resetSlider()
                }
            }

        videoContainer = requireAppActivity().findViewById(R.id.video_container)
        // This must run before any touch arrives, and gestureDetector is created right below on
        // the same main-thread call, so onTouch finds it set.
        getVideoContainer().setOnTouchListener(this)

        requireAppActivity().findViewById<DetectionOverlay>(R.id.detection_overlay)

        // CameraGestureListener receives the gestures that onTouch passes on.
        gestureDetector = GestureDetector(requireContext(), CameraGestureListener(this))

        val lockContext = requireContext()
        // A partial wake lock keeps the CPU running with the screen off, and the Wi-Fi lock keeps
        // the radio active. gracefulStop releases both inside the same synchronized block.
        val holder = WakeLockHolder()
        wakeLocks = holder
        synchronized(holder) {
            if (holder.powerManager == null) {
                holder.powerManager =
                    lockContext.applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager?
            }
            if (holder.wifiManager == null) {
                holder.wifiManager =
                    lockContext.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            }

            val currentWifiLock = holder.wifiLock
            // Checked before the wake lock is touched; a lock that exists but is not held also
            // counts as needed.
            val needsWifiLock = currentWifiLock == null || !currentWifiLock.isHeld

            val currentWakeLock = holder.wakeLock
            if (currentWakeLock == null || !currentWakeLock.isHeld) {
                val powerManager = holder.powerManager
                if (powerManager != null) {
                    // Acquired with no timeout, so it stays held until gracefulStop releases it.
                    val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nora:WakeLock")
                    holder.wakeLock = wakeLock
                    wakeLock.acquire()
                }
            }

            if (needsWifiLock) {
                val wifiManager = holder.wifiManager
                if (wifiManager != null) {
                    // Prefer the high-performance lock, fall back to the full lock
                    try {
                        holder.wifiLock =
                            wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "nora:WifiLock")
                        // If the high-performance mode yields no lock, or throws, a full-mode
                        // Wi-Fi lock is created instead.
                        if (holder.wifiLock == null) {
                            holder.wifiLock =
                                holder.wifiManager!!.createWifiLock(WifiManager.WIFI_MODE_FULL, "nora:WifiLock")
                        }
                    } catch (e: Exception) {
                        holder.wifiLock =
                            holder.wifiManager!!.createWifiLock(WifiManager.WIFI_MODE_FULL, "nora:WifiLock")
                    }
                    // Runs only when a WifiManager was found, so the lock is created before this
                    // line is reached.
                    holder.wifiLock!!.acquire()
                }
            }
        }

        // Created after the locks are held; later lifecycle methods reach the camera only through
        // this field and skip camera work while it is null.
        cameraController = CameraController(this)

        App.prefs.setAppMode(AppMode.CAMERA)
        val screenStateFilter = IntentFilter()
        screenStateFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Listens for battery changes and screen on and off; onDestroyView unregisters it.
        requireContext().registerReceiver(screenStateReceiver, screenStateFilter)

        val deviceInfoFilter = IntentFilter("device_info_update")
        deviceInfoFilter.addAction("account_event_count_updated")
        // Registered with the local broadcast manager for device-info and event-count updates and
        // unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(deviceInfoReceiver, deviceInfoFilter)

        // Sets up the schedule alarms and registers motionReceiver for every created view.
        setupMotionDetectionSchedule()

        runIfAttached { }

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed and adds
        // it again with the next view.
        requireAppActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    fun getVideoContainer(): AspectRatioLayout = videoContainer

    /**
     * Tears down the camera session once per view. It releases the controller, drops the Wi-Fi and
     * wake locks, and cancels the AlarmIntents alarms, the motion timer and queued handler work.
     * It also resets the stored app status to APP_ONLINE.
     */
    private fun gracefulStop() {
        Logger.log(
            "CameraFragment",
            "gracefulStop()",
            LogLevel.INFO,
        )

        // The flag is set before the release, so a second call made during teardown only logs.
        if (!isStopping) {
            try {
                isStopping = true

                if (cameraController != null) {
                    cameraController!!.release()

                    cameraController = null
                }
            } catch (e: Exception) {
                Logger.log(
                    "CameraFragment",
                    "gracefulStop Exception ${e.message}",
                    LogLevel.CRITICAL,
                )
            } catch (e: Throwable) {
                // An Exception from release is logged and teardown goes on; any other Throwable is
                // logged and ends the method here, before the locks are released.
                Logger.log(
                    "CameraFragment",
                    "gracefulStop Throwable ${e.message}",
                    LogLevel.CRITICAL,
                )

                return
            }

            // The holder's locks are released and nulled under its monitor, the same one
            // onViewCreated uses to acquire them.
            val holder = wakeLocks
            if (holder != null) {
                synchronized(holder) {
                    val wifiLock = holder.wifiLock
                    if (wifiLock != null &&
                        wifiLock.isHeld
                    ) {
                        wifiLock.release()
                        holder.wifiLock = null
                    }
                    val wakeLock = holder.wakeLock
                    if (wakeLock != null &&
                        wakeLock.isHeld
                    ) {
                        wakeLock.release()
                        holder.wakeLock = null
                    }
                }
            }

            val context: Context = requireContext()
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancels the PendingIntents that AlarmIntents builds for codes 1, 2 and 3.
            am.cancel(AlarmIntents.pendingIntent(context, 1))
            am.cancel(AlarmIntents.pendingIntent(context, 2))
            am.cancel(AlarmIntents.pendingIntent(context, 3))

            // The timer is nulled and the running flag cleared so a later onResume schedules a
            // fresh timer.
            motionTimer?.cancel()
            motionTimer = null
            isMotionTimerRunning = false

            handler?.removeCallbacksAndMessages(null)

            // Resets the stored app status to APP_ONLINE after the camera work has stopped.
            App.prefs.setAppStatus(AppStatus.APP_ONLINE)
        } else {
            Logger.log(
                "CameraFragment",
                "gracefulStop already stopping",
                LogLevel.INFO,
            )
        }
    }

    /**
     * On API 26 and higher, while attached, every JobScheduler job of this app is cancelled.
     */
    fun cancelJobs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAdded && context != null) {
            requireContext()
            val jobscheduler =
                requireContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // cancelAll removes all jobs scheduled by this package, not only the camera's.
            jobscheduler.cancelAll()
        }

        try {
            runIfAttached { }
        } catch (e: IllegalArgumentException) {
            // ignore
        } catch (e: IllegalStateException) {
            // ignore
        }
    }

    /**
     * The status is written through the handler only while the fragment is still attached. If the
     * handler is null, before onViewCreated, nothing is posted.
     */
    fun postAppStatus(status: AppStatus) {
        handler?.post { runIfAttached { App.prefs.setAppStatus(status) } }
    }

    /**
     * Starts on the IO dispatcher, but the work is a single hop back to the UI thread through
     * runOnUiThreadIfAlive.
     */
    private fun launchStatusJob() {
        CoroutineScope(Dispatchers.IO).launch {
            runOnUiThreadIfAlive()
        }
    }

    /**
     * The same CameraBroadcastReceiver class with argument 0, registered locally for device-info
     * and event-count actions.
     */
    private val deviceInfoReceiver = CameraBroadcastReceiver(this, 0)

    /**
     * Built with argument 1 and registered for the schedule action both locally and on the
     * context. setupMotionDetectionSchedule registers it, and cancelAlarms unregisters both
     * registrations.
     */
    private val motionReceiver = CameraBroadcastReceiver(this, 1)
}
