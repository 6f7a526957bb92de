/*
 * Runs the camera side of the app as a fragment. onViewCreated binds overlay views owned by the
 * host CameraActivity, takes a partial wake lock and a Wi-Fi lock, creates the camera controller,
 * registers the system and local receivers, and arms motion-detection alarms from the stored
 * schedule JSON. onResume and onPause then start and stop the render thread, sensors, audio
 * recorder, encoder and polling timers. gracefulStop is reached from onDestroyView, onDestroy and
 * a finishing onPause; it tears all of this down once per created view. Detection state in
 * detectionTypes and detectionStartTime feeds the status overlay, and only the disconnect and
 * error callbacks of the signaling listener do any work.
 */
package com.sylarel.nora.camera

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import actions.FragmentPostAction
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.OnBackPressedHandler as ActivityCallback
import app.camera.media.MediaHandler as CameraController
import app.camera.media.FragmentStorageAction as FragmentAction
import app.camera.media.CameraClickListener as FragmentClickListener
import app.camera.media.CameraReceiver as FragmentReceiver
import app.camera.media.CameraDelayedTask as FragmentRunnable
import app.camera.media.ConnectivityWatcher as MotionCheckTask
import app.camera.media.StorageCheckTask as StatusUpdateTask
import com.ncorti.slidetoact.SlideToActView
import com.sylarel.nora.R
import com.sylarel.nora.camera.detection.objects.DetectionOverlay
import app.core.ConnectionState
import app.media.detection.CameraType
import app.core.SharedPrefs as Prefs
import app.core.MetricKey as PrefsCategory
import app.core.ScheduleHelperKt as ScheduleUtils
import app.ui.AppHelper as AppAccess
import detection.DetectionType
import logging.LogLevel
import app.tasks2.TaskRunnable
import gestures.CameraGestureListener
import app.render.OrientationListener as DeviceOrientationListener
import app.render.CameraViewSource as GlSurfaceImpl
import handlers.FragmentHandler
import app.device.LocalDevice
import java.util.Calendar
import java.util.Timer
import java.util.concurrent.TimeUnit
import listeners.SlideListener
import logging.Logger2 as Logger
import androidx.fragment.app.Fragment
import org.json.JSONArray
import power.WakeLockHolder
import receivers.SystemEventReceiver
import app.rtc.RtcHandler as RtcClientImpl
import app.schedule.ui.Schedule as MotionSchedule
import app.device.DeviceType as AppMode
import communication.MessageType as SignalingEvent
import app.connection.ConnectionListener as SignalingListener
import app.adapters.TaskRunnable as ConnectionStateTask
import app.liveview.CountdownTimerHelper as ScreenBrightnessTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Also acts as the touch listener for the video container and as a signaling listener, which
 * onResume registers and onPause removes. Many lateinit view fields are filled only in
 * onViewCreated, so touching them earlier throws UninitializedPropertyAccessException.
 */
class CameraFragment : Fragment(R.layout.camera_fragment), View.OnTouchListener, SignalingListener {
  lateinit var videoContainer: AspectRatioLayout
    private set
  /**
   * Set by gracefulStop and cleared only in onViewCreated, so teardown runs at most once for each
   * created view.
   */
  private var gracefulStopping = false
  @JvmField var lastBackPressMs: Long = 0
  @JvmField var detectionStartTime: Long = 0
  @JvmField var pendingUpdates = 0
  private var gestureDetector: GestureDetector? = null
  lateinit var mBatterySaveOverlay: View
  lateinit var batterySaveIcon: ImageView
  private lateinit var batterySaveSlider: SlideToActView
  lateinit var mWarningFl: FrameLayout
  lateinit var mWarningText: TextView
  private lateinit var overlayRoot: View
  internal lateinit var screenBrightnessTimer: ScreenBrightnessTimer
  private var motionTimer: Timer? = null
  var offlineDetected: Boolean = false
  private var overlayTimer: Timer? = null
  var storageTaskExecuted: Boolean = false
  @JvmField var motionDetectionPaused = false
  var isPaused = false
  @JvmField var controlsLayout: LinearLayout? = null
  @JvmField var flashButton: FrameLayout? = null
  @JvmField var flashIcon: ImageView? = null
  @JvmField var lowLightButton: FrameLayout? = null
  @JvmField var lowLightIcon: ImageView? = null
  @JvmField var audioButton: FrameLayout? = null
  @JvmField var audioIcon: ImageView? = null
  @JvmField var modeButton: FrameLayout? = null
  @JvmField var extraButton: FrameLayout? = null
  @JvmField var modeIcon: ImageView? = null
  @JvmField var blinkView: View? = null
  var offlineNoticeShown = false
  lateinit var cameraActivity: CameraActivity
    private set
  private var wakeLockHolder: WakeLockHolder? = null
  @JvmField var handler: FragmentHandler? = null
  @JvmField var cameraController: CameraController? = null
  private val modeOne = 1
  private val modeTwo = 2
  internal val activityReceiver = SystemEventReceiver()
  /**
   * Reset on view creation and by exitBatterySave.
   */
  @JvmField var lastInteractionTime = System.currentTimeMillis()

  private var connectionState = ConnectionState.OFFLINE
  /**
   * Insertion-ordered set, so status lines appear in the order detections first started, and
   * adding a type twice has no effect.
   */
  @JvmField val detectionTypes = LinkedHashSet<DetectionType>()
  /**
   * Not a delay in practice: setupMotionDetectionSchedule takes this value as the first alarm
   * request code.
   */
  private val inactivityTimeoutMs = 1100

  @JvmField val batterySaveAllowed = true

  /**
   * Added to the activity's back-press dispatcher in onViewCreated, tied to viewLifecycleOwner, so
   * it is removed with the view.
   */
  private val connectionListener = ActivityCallback(10, this, false)
  internal val deviceInfoReceiver = FragmentReceiver(this, 0)
  /**
   * Listens for the schedule alarm broadcasts; registered by setupMotionDetectionSchedule and
   * unregistered by cancelMotionAlarms.
   */
  private val motionReceiver = FragmentReceiver(this, 1)

  /**
   * Clears the paused flag first; setupMotionDetectionSchedule may set it again if the current
   * time falls outside today's windows.
   */
  fun checkBatterySave() {
    motionDetectionPaused = false
    val settings = LocalDevice.get()
    if (settings.mdEnabled || settings.soundDetectionEnabled) {
      setupMotionDetectionSchedule()
    } else {
      cancelMotionAlarms()
    }
  }

  /**
   * Parses the stored schedule and sets two RTC_WAKEUP alarms for each enabled day: a start alarm
   * with extra type 1 and an end alarm with extra type 0. Request codes begin at
   * inactivityTimeoutMs and rise by 2 per day, so the first day uses 1100 and 1101, the second
   * 1102 and 1103. Every code whose alarm was set is stored through ScheduleUtils.saveAlarmIds,
   * which cancelMotionAlarms later reads back.
   */
  fun setupMotionDetectionSchedule() {
    var requestCode = inactivityTimeoutMs
    // Always cancel existing alarms and unregister the receiver to avoid duplicates
    cancelMotionAlarms()

    val settings = LocalDevice.get()
    val broadcastManager = LocalBroadcastManager.getInstance(requireContext())

    // With both detections off or an empty schedule, nothing is armed, and the receiver stays
    // unregistered from the cancel step above.
    if (!settings.mdEnabled && !settings.soundDetectionEnabled ||
        settings.mdSchedule.length == 0 ||
        settings.mdSchedule == "[]"
    ) {
      return
    }

    try {
      broadcastManager.registerReceiver(motionReceiver, IntentFilter("com.sylarel.nora.camera.mds"))
      // The alarms fire as system broadcasts, so the receiver also listens on the context.
      ContextCompat.registerReceiver(requireContext(), motionReceiver, IntentFilter("com.sylarel.nora.camera.mds"), ContextCompat.RECEIVER_NOT_EXPORTED)

      val systemService = requireContext().getSystemService(Context.ALARM_SERVICE)
      val alarmManager = systemService as AlarmManager

      // The schedule is read again from LocalDevice. Any parse error here skips every alarm and
      // the saveAlarmIds call, and is only logged.
      val scheduleArray = JSONArray(LocalDevice.get().mdSchedule)
      val schedules = ArrayList<MotionSchedule>()
      for (index in 0 until scheduleArray.length()) {
        val jsonObject = scheduleArray.getJSONObject(index)
        // The days field holds a JSON array encoded as a string, so it is parsed a second time.
        val daysArray = JSONArray(jsonObject.getString("days"))
        val days = ArrayList<String>()
        for (dayIndex in 0 until daysArray.length()) {
          days.add(daysArray.getString(dayIndex))
        }
        schedules.add(
            MotionSchedule(
                "",
                "",
                days,
                jsonObject.getInt("startHour"),
                jsonObject.getInt("startMinute"),
                jsonObject.getInt("endHour"),
                jsonObject.getInt("endMinute"),
                jsonObject.getBoolean("notifications"),
                jsonObject.getBoolean("enabled"),
            ),
        )
      }

      val activeIds = ArrayList<Int>()

      for (item in schedules) {
        if (item.enabled) {
          for (day in item.days) {
            // Each day has its own try, so one bad day name is logged and the rest still get
            // alarms.
            try {
              val alarmIntent = Intent("com.sylarel.nora.camera.mds")
              val startTime = ScheduleUtils.toTimeMillis(item.startHour, item.startMinute, day)
              // A start time already past today is moved one week ahead: 604800000 ms is seven
              // days. Example: Monday 08:00 read on Monday 09:00 fires next Monday.
              val adjustedStartTime =
                  if (startTime < System.currentTimeMillis()) {
                    startTime + 604800000L
                  } else {
                    startTime
                  }

              alarmIntent.putExtra("type", 1)
              // These flags match the ones cancelMotionAlarms passes when it rebuilds the intent,
              // and PendingIntent matching ignores extras, so the rebuilt intent cancels this
              // alarm.
              val startPendingIntent =
                  if (Build.VERSION.SDK_INT >= 23) {
                    PendingIntent.getBroadcast(requireContext(), requestCode, alarmIntent, 67108864 or 134217728)
                  } else {
                    PendingIntent.getBroadcast(requireContext(), requestCode, alarmIntent, 134217728)
                  }

              // From API 31 exact alarms need permission; without it the alarm falls back to an
              // inexact set, which the system may deliver late.
              if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, adjustedStartTime, startPendingIntent)
              } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, adjustedStartTime, startPendingIntent)
              }

              // Added only after the alarm call returns, so a day that throws earlier leaves its
              // codes unsaved.
              activeIds.add(requestCode)

              // The end alarm uses the next request code so it does not replace the start alarm's
              // PendingIntent.
              val endIntent = Intent("com.sylarel.nora.camera.mds")
              val endTime = ScheduleUtils.toTimeMillis(item.endHour, item.endMinute, day)
              val adjustedEndTime =
                  if (endTime < System.currentTimeMillis()) {
                    endTime + 604800000L
                  } else {
                    endTime
                  }
              endIntent.putExtra("type", 0)
              val endPendingIntent =
                  if (Build.VERSION.SDK_INT >= 23) {
                    PendingIntent.getBroadcast(
                        requireContext(),
                        requestCode + 1,
                        endIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )
                  } else {
                    PendingIntent.getBroadcast(
                        requireContext(),
                        requestCode + 1,
                        endIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT,
                    )
                  }
              if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, adjustedEndTime, endPendingIntent)
              } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, adjustedEndTime, endPendingIntent)
              }

              activeIds.add(requestCode + 1)

              // Only for schedule days that match today, and only when no enabled window of any
              // schedule covers the current time.
              if (ScheduleUtils.getDayOfWeek(day) == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) && !isInsideScheduleWindow(schedules)) {
                val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                val currentMinute = Calendar.getInstance().get(Calendar.MINUTE)
                // Checks whether now lies before this item's start or after its end. Example:
                // window 09:00 to 17:00 at 08:30 gives currentHour < startHour, so detection is
                // marked paused.
                if (currentHour < item.startHour ||
                    (currentHour == item.startHour && currentMinute < item.startMinute) ||
                    currentHour > item.endHour ||
                    currentHour == item.endHour && currentMinute > item.endMinute
                ) {
                  motionDetectionPaused = true
                  // After 5 s, task 1 runs on the main looper with this fragment.
                  Handler(Looper.getMainLooper()).postDelayed(FragmentRunnable(this, 1), 5000L)
                }
              }
            } catch (e: Exception) {
              Logger.log(
                  "CameraFragment",
                  "setupMotionDetectionSchedule itemDays Exception: ${e.message}",
                  LogLevel.CRITICAL,
              )
            }
            // Each day gets its own pair of request codes
            requestCode += 2
          }
        }
      }

      ScheduleUtils.saveAlarmIds(activeIds)
    } catch (e: Exception) {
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
  private fun isInsideScheduleWindow(schedules: List<MotionSchedule>): Boolean {
    val now = Calendar.getInstance()
    // Minutes since midnight; 14:05 gives 845.
    val minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    val today = now.get(Calendar.DAY_OF_WEEK)
    // Calendar numbers weekdays from SUNDAY (1) to SATURDAY (7), so yesterday wraps from Sunday to
    // Saturday.
    val yesterday = if (today == Calendar.SUNDAY) Calendar.SATURDAY else today - 1
    return schedules.any { item ->
      val start = item.startHour * 60 + item.startMinute
      val end = item.endHour * 60 + item.endMinute
      item.enabled &&
          item.days.any { day ->
            val weekday = ScheduleUtils.getDayOfWeek(day)
            if (start <= end) {
              weekday == today && minuteOfDay in start..end
            } else {
              // Overnight case. For a Monday window 22:00 to 06:00 (start 1320, end 360), Tuesday
              // 02:30 is minute 150; weekday matches yesterday and 150 <= 360, so the result is
              // true.
              weekday == today && minuteOfDay >= start || weekday == yesterday && minuteOfDay <= end
            }
          }
    }
  }

  /**
   * Leaves battery-save mode. The brightness timer and interaction time are reset on every call,
   * even when the overlay is already hidden.
   */
  fun exitBatterySave() {
    screenBrightnessTimer.cancel()
    lastInteractionTime = System.currentTimeMillis()
    // Only when the black overlay is visible: the preview is turned on, system bars shown and the
    // layout made to fit them again.
    if (isBatterySaveShown()) {
      val controller = cameraController
      controller?.setPreviewEnabled(true)
      val window = cameraActivity.window
      WindowCompat.setDecorFitsSystemWindows(window, true)
      val decorView = window.decorView
      WindowInsetsControllerCompat(window, decorView).show(WindowInsetsCompat.Type.systemBars())
      // If camera_root is not found the method returns here, so the overlay, the navigation and
      // the brightness stay as they are.
      cameraActivity.findViewById<View>(R.id.camera_root)?.apply { fitsSystemWindows = true }
          ?: return
      mBatterySaveOverlay.visibility = View.GONE
      cameraActivity.tabDivider?.visibility = View.VISIBLE
      cameraActivity.bottomNavigation?.visibility = View.VISIBLE
      restoreBrightness()
    }
  }

  /**
   * A negative screenBrightness removes the window's override, so the system brightness applies
   * again. It also shows the slider and icon that dimScreen hid.
   */
  fun restoreBrightness() {
    val attrs = cameraActivity.window.attributes
    attrs.screenBrightness = -1f
    cameraActivity.window.attributes = attrs
    batterySaveSlider.visibility = View.VISIBLE
    batterySaveIcon.visibility = View.VISIBLE
  }

  /**
   * Both actions run at once through runOnCameraThread, which does nothing while the fragment is
   * detached. Action 1 runs only from API 26.
   */
  fun unregisterOrientationListeners() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      runOnCameraThread(FragmentAction(this, 1))
    }
    try {
      runOnCameraThread(FragmentAction(this, 2))
    } catch (e: IllegalArgumentException) { // ignore

    } catch (e: IllegalStateException) {
      // ignore
    }
  }

  /** Unregisters the schedule receiver and cancels the stored schedule alarms. */
  fun cancelMotionAlarms() {
    // Each unregister sits in its own try because the receiver may be registered in only one place
    // or in none; unregistering an absent receiver throws.
    try {
      LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(motionReceiver)
    } catch (e: Exception) {
    }
    try {
      requireContext().unregisterReceiver(motionReceiver)
    } catch (e: Exception) {
    }
    try {
      // Cancel user motion schedules
      val systemService = requireContext().getSystemService(Context.ALARM_SERVICE)
      val alarmManager = systemService as AlarmManager
      // Rebuilds each saved request code with a bare intent of the same action. Matching ignores
      // extras, so start and end alarms are both cancelled.
      for (alarmId in ScheduleUtils.getAllMotionAlarmIds()) {
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                requireContext(),
                alarmId as Int,
                Intent("com.sylarel.nora.camera.mds"),
                if (Build.VERSION.SDK_INT >= 23) 67108864 or 134217728 else 134217728,
            ),
        )
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Posts task 7 to the UI thread. An activity that is finishing, or a controller that has been
   * released, skips it.
   */
  fun restoreScreenState() {
    try {
      // Only if Activity is still valid
      if (!cameraActivity.isFinishing && cameraController != null) {
        cameraActivity.runOnUiThread(FragmentRunnable(this, 7))
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Failures of the posted action are logged rather than thrown to the caller.
   */
  fun updateUi() {
    try {
      runOnCameraThread(FragmentAction(this, 4))
    } catch (e: Exception) {
      Logger.log("CameraFragment", "updateUI Exception ${e.message}", LogLevel.CRITICAL)
    }
  }

  /**
   * Lists the active detection types one per line, together with the running time, or hides the
   * status area when none are active. Returns without change if the view or any of the three
   * status views is missing.
   */
  fun updateStatusText() {
    var activeText = ""

    val view = getView() ?: return
    val statusText = view.findViewById<TextView>(R.id.statusText) ?: return
    val statusLayout = view.findViewById<LinearLayout>(R.id.statusLayout) ?: return
    val dividerView = view.findViewById<LinearLayout>(R.id.dividerView) ?: return

    // True only when some type is recorded and the controller's motion detector is active.
    val count = hasActiveDetections()

    if (count) {
      var isFirst = true
      for (type in detectionTypes) {
        // Manual detections count toward the active state but add no line of text.
        if (type == DetectionType.DETECTION_MANUAL) {
          continue
        }
        // The newline goes before each entry but the first, so there is no trailing blank line.
        if (!isFirst) {
          activeText += "\n"
        }
        activeText +=
            when (type) {
              DetectionType.DETECTION_MANUAL -> ""
              DetectionType.DETECTION_MOTION -> getString(R.string.overlay_status_active_motion)
              DetectionType.DETECTION_FACE -> getString(R.string.overlay_status_active_face)
            }
        isFirst = false
      }
      // Counted from detectionStartTime, which addDetectionType sets when the first type arrives.
      val elapsedSeconds = (System.currentTimeMillis() - detectionStartTime) / 1000
      val seconds = (elapsedSeconds % 60).toString().padStart(2, '0')
      // Minutes are not wrapped at 60: 125 s gives 02:05 and 3700 s gives 61:40.
      val minutes = (elapsedSeconds / 60).toString().padStart(2, '0')
      (view.findViewById<View>(R.id.runningTimeSummery) as TextView?)?.text =
          String.format(
              getString(R.string.running_time_summery),
              minutes,
              seconds,
          )
    }

    statusText.text = activeText
    val visibility = if (count) View.VISIBLE else View.GONE
    statusLayout.visibility = visibility
    dividerView.visibility = visibility
  }

  override fun onResume() {
    super.onResume()
    // Keep screen on while in foreground
    val activity = cameraActivity
    activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Registers this fragment with the activity; onPause clears it again.
    activity.cameraFragment = this
    AppAccess.getInstance().communicationManager.addListener(this)
    restoreScreenState()
    // All controller work below is skipped once gracefulStop has released the controller.
    cameraController?.let { c: CameraController ->
      val monitor = c.sensorTracker
      // The orientation listener is created lazily once and kept on the sensor tracker, so later
      // resumes just enable it again.
      if (monitor.orientationListener == null) {
        monitor.orientationListener = DeviceOrientationListener(monitor, AppAccess.getInstance(), 0)
      }
      val orientationListener = monitor.orientationListener!!
      if (orientationListener.canDetectOrientation()) {
        monitor.orientationListener!!.enable()
      }
      c.engineManager.setPaused(false)
      val surface = c.cameraHost
      if (surface != null) {
        // Resumes drawing under the render thread's state lock. It marks the thread drawable,
        // clears the notified flag and wakes any waiters, then waits on the same condition while
        // the thread is still paused and has not yet signalled back. It stops waiting once the
        // thread has exited, is no longer paused, or has signalled.
        val glThread = (surface as GlSurfaceImpl).renderThread
        glThread?.let { thread ->
          val condition = thread.stateChanged
          val reentrantLock = thread.stateLock
          reentrantLock.lock()
          try {
            Logger.log(
                "GLThread",
                "onResume() (tid = ${thread.id})",
                LogLevel.INFO,
            )
            thread.canDraw = true
            thread.renderNotified = false
            condition.signalAll()
            while (!thread.exited) {
              if (thread.paused) {
                if (!thread.renderNotified) {
                  Logger.log(
                      "GLThread",
                      "onResume waiting for mPaused",
                      LogLevel.INFO,
                  )
                  try {
                    condition.await()
                  } catch (interruptedException: InterruptedException) {
                    // Restores the interrupt flag, then the loop checks the thread state again.
                    Thread.currentThread().interrupt()
                  }
                } else {
                  break
                }
              } else {
                break
              }
            }
          } finally {
            reentrantLock.unlock()
          }
        }
      }
      val rtcClient = c.remoteViewer
      if (rtcClient != null) {
        (rtcClient as RtcClientImpl).audioModule?.setRecorderActive(true)
      }
      isPaused = false
      // Message 2 carries the stored camera id to the controller's handler.
      val cameraId = Prefs.getInt2(PrefsCategory.DEVICE_INFO, "cameraId")
      val cameraHandler = c.msgHandler
      cameraHandler.sendMessage(cameraHandler.obtainMessage(2, cameraId))
    }
    // Resuming always leaves battery-save mode.
    exitBatterySave()
    // Timers are created lazily and cleared only in gracefulStop, so they outlive pause and
    // resume.
    if (motionTimer == null) {
      motionTimer = Timer()
    }
    // Connectivity check every 60 s after a first 60 s delay, unless offlineDetected is already
    // set. gracefulStop resets that flag.
    if (!offlineDetected) {
      motionTimer?.schedule(
          MotionCheckTask(this),
          TimeUnit.SECONDS.toMillis(60),
          TimeUnit.SECONDS.toMillis(60),
      )
    }

    if (overlayTimer == null) {
      overlayTimer = Timer()
    }
    // Storage check every 5 s after 5 s, unless storageTaskExecuted is set; gracefulStop resets
    // it.
    if (!storageTaskExecuted) {
      overlayTimer?.schedule(StatusUpdateTask(this), 5000L, 5000L)
    }
    runOnCameraThread(FragmentAction(this, 0))
  }

  override fun onStart() {
    Logger.log("CameraFragment", "onStart()", LogLevel.INFO)
    super.onStart()
    // The container is shown and the preview enabled on each start, after onDestroyView disabled
    // it.
    videoContainer.visibility = View.VISIBLE
    cameraController?.setPreviewEnabled(true)
  }

  override fun onStop() {
    Logger.log("CameraFragment", "onStop()", LogLevel.INFO)
    super.onStop()
  }

  /**
   * Orientation listeners are unregistered before gracefulStop releases the controller. Alarm
   * cancelling is wrapped because requireContext throws once the fragment has no context.
   */
  override fun onDestroy() {
    Logger.log("CameraFragment", "onDestroy()", LogLevel.INFO)
    unregisterOrientationListeners()
    gracefulStop()
    try {
      cancelMotionAlarms()
    } catch (e: Exception) {
      Logger.log("CameraFragment", "onDestroy Exception ${e.message}", LogLevel.CRITICAL)
    }
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    try {
      // The system receiver is unregistered inside a try; the local one is removed directly.
      requireContext().unregisterReceiver(activityReceiver)
    } catch (e: Exception) {
    }
    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(deviceInfoReceiver)
    val controller = cameraController
    controller?.setPreviewEnabled(false)
    // Stops teardown here already. The onDestroy call that follows then only logs.
    gracefulStop()
  }

  override fun onPause() {
    cameraActivity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Drops every pending message and runnable of the fragment handler, including connection-state
    // updates posted by setConnectionState.
    handler?.removeCallbacksAndMessages(null)
    cameraController?.let { c: CameraController ->
      c.sensorTracker.orientationListener?.disable()
      c.engineManager.setPaused(true)
      isPaused = true
      // Pausing stops the encoder and closes the camera, and onResume restarts them through the
      // controller. The controller itself is destroyed only in gracefulStop.
      c.stopEncoder2(0)
      c.cameraProcessor?.closeCamera2()
      val rtcClient = c.remoteViewer
      if (rtcClient != null) {
        (rtcClient as RtcClientImpl).audioModule?.setRecorderActive(false)
      }
    }
    cameraActivity.cameraFragment = null

    AppAccess.getInstance().communicationManager.removeListener(this)
    // A finishing activity is torn down here already, not left to wait for onDestroyView.
    if (cameraActivity.isFinishing) {
      gracefulStop()
    }
    super.onPause()
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    gracefulStopping = false
    // All views below are looked up in the activity, not in this fragment's view, and the non-null
    // assertions throw if a layout lacks one of them.
    cameraActivity = requireActivity() as CameraActivity
    handler = FragmentHandler(this)
    lastInteractionTime = System.currentTimeMillis()
    screenBrightnessTimer = ScreenBrightnessTimer(this)

    AppAccess.getInstance().firebaseAnalytics?.logEvent("camera_mode_open", null)

    // Lets the camera screen show over the lock screen and wake the display. API 27 and later have
    // activity methods for this; older versions use window flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      cameraActivity.setShowWhenLocked(true)
      cameraActivity.setTurnScreenOn(true)
    } else {
      cameraActivity.window.addFlags(
          android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
              android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
              android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
      )
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val km = cameraActivity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      km.requestDismissKeyguard(cameraActivity, null)
    }

    mBatterySaveOverlay = cameraActivity.findViewById<View>(R.id.blackOverlay)!!
    val screenOffTapArea = cameraActivity.findViewById<SurfaceView>(R.id.screenOffTapArea)!!

    screenOffTapArea.setOnClickListener(
        FragmentClickListener(this, 5),
    )

    batterySaveSlider = cameraActivity.findViewById<SlideToActView>(R.id.settingsSlider)!!
    // Completing the battery-save slider runs listener action 28.
    batterySaveSlider.onSlideCompleteListener = SlideListener(this, 28)

    batterySaveSlider.setOnClickListener(
        FragmentClickListener(this, 6),
    )
    batterySaveIcon = cameraActivity.findViewById<ImageView>(R.id.settingsIcon)!!

    overlayRoot = cameraActivity.findViewById<View>(R.id.statusInfoOverlay)!!
    mScreenFlashOverlay = cameraActivity.findViewById<View>(R.id.screenFlashOverlay)!!
    mWarningFl = cameraActivity.findViewById<FrameLayout>(R.id.overlayContainer)!!
    mWarningText = cameraActivity.findViewById<TextView>(R.id.detectionStatusText)!!

    // The unlock slider runs listener action 17.
    val unlockSlider = cameraActivity.findViewById<SlideToActView>(R.id.unlockSlider)!!
    unlockSlider.setOnSlideCompleteListener(
        SlideListener(this, 17),
    )
    videoContainer = cameraActivity.findViewById<AspectRatioLayout>(R.id.videoContainer)!!

    // Every touch on the video container goes to the gesture detector built just below.
    videoContainer.setOnTouchListener(this)
    val detectionOverlay: DetectionOverlay = cameraActivity.findViewById<DetectionOverlay>(R.id.detectionOverlay)!!

    val context = requireContext()
    val simpleGestureListener =
        CameraGestureListener(
            this,
            1,
        )
    gestureDetector = GestureDetector(context, simpleGestureListener)
    // The result of this read is not used.
    Prefs.getBoolean2(PrefsCategory.APP_INFO, "cameraTipsViewed", false)

    val lockContext = requireContext()
    // A new holder is made on each view creation, and its locks are reached only under the
    // holder's monitor.
    val holder = WakeLockHolder()
    wakeLockHolder = holder
    synchronized(holder) {
      if (holder.powerManager == null) {
        val applicationContext = lockContext.applicationContext
        holder.powerManager =
            applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager?
      }
      if (holder.wifiManager == null) {
        val applicationContext = lockContext.applicationContext
        holder.wifiManager =
            applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
      }
      val currentWifiLock = holder.wifiLock
      // Decided before the wake lock step. A missing lock or one that is no longer held is created
      // again.
      val needsWifiLock = currentWifiLock == null || !currentWifiLock.isHeld
      val currentWakeLock = holder.wakeLock
      if (currentWakeLock == null || !currentWakeLock.isHeld) {
        val powerManager = holder.powerManager
        if (powerManager != null) {
          // A partial wake lock keeps the CPU running while the screen is off; its release happens
          // in gracefulStop.
          val lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nora:WakeLock")
          holder.wakeLock = lock
          lock!!.acquire()
        }
      }
      if (needsWifiLock) {
        val wifiManager = holder.wifiManager
        if (wifiManager != null) {
          try {
            holder.wifiLock =
                wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "nora:WifiLock")
            // If the high-performance Wi-Fi mode yields no lock or throws, a plain full-mode lock
            // is created instead.
            if (holder.wifiLock == null) {
              holder.wifiLock =
                  holder.wifiManager!!.createWifiLock(WifiManager.WIFI_MODE_FULL, "nora:WifiLock")
            }
          } catch (e: Exception) {
            holder.wifiLock =
                holder.wifiManager!!.createWifiLock(WifiManager.WIFI_MODE_FULL, "nora:WifiLock")
          }
          // Acquired only when a Wi-Fi manager was obtained; otherwise no Wi-Fi lock is held.
          holder.wifiLock!!.acquire()
        }
      }
    }

    // A new controller is made for each created view. gracefulStop destroys it and sets the field
    // to null.
    cameraController = CameraController(this)

    LocalDevice.get().role = AppMode.CAMERA

    // Battery changes and screen on/off go to activityReceiver. Local device_info_update
    // broadcasts go to deviceInfoReceiver.
    val batteryLevelFilter = IntentFilter().apply {
      addAction(Intent.ACTION_BATTERY_CHANGED)
      addAction(Intent.ACTION_SCREEN_OFF)
      addAction(Intent.ACTION_SCREEN_ON)
    }
    requireContext().registerReceiver(activityReceiver, batteryLevelFilter)
    LocalBroadcastManager.getInstance(requireContext())
        .registerReceiver(
            deviceInfoReceiver,
            IntentFilter("device_info_update"),
        )
    // Arms schedule alarms for this view; onDestroy cancels them.
    setupMotionDetectionSchedule()
    cameraActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, connectionListener)
  }

  override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
    // Touches on the video container go to the gesture detector
    gestureDetector!!.onTouchEvent(motionEvent)
    // Returning true consumes every touch, so the container's own click handling is never reached.
    return true
  }

  fun setOnlineIndicatorVisible(visible: Boolean) {
    val root = view ?: return
    val indicator = root.findViewById<TextView>(R.id.onlineIndicator) ?: return
    // Hiding always applies. Showing only happens while the state is ONLINE, so otherwise the
    // indicator stays as it was.
    if (!visible) {
      indicator.visibility = View.GONE
    } else if (connectionState == ConnectionState.ONLINE) {
      indicator.visibility = View.VISIBLE
    }
  }

  /**
   * Releases, in order, the controller, the locks, three alarms, both timers and pending handler
   * work, then marks the device OFFLINE.
   */
  fun gracefulStop() {
    Logger.log("CameraFragment", "gracefulStop()", LogLevel.INFO)

    // gracefulStopping is reset only in onViewCreated, so once a view has stopped, later calls just log.
    if (!gracefulStopping) {
      try {
        gracefulStopping = true
        cameraController?.let {
          it.destroy()
          this.cameraController = null
        }
      } catch (e: Exception) {
        Logger.log("CameraFragment", "gracefulStop Exception ${e.message}", LogLevel.CRITICAL)
      } catch (th: Throwable) {
        // A Throwable that is not an Exception ends the method here. Locks, alarms, timers and the
        // handler are then left as they are, with gracefulStopping already set.
        Logger.log("CameraFragment", "gracefulStop Throwable ${th.message}", LogLevel.CRITICAL)
        return
      }

      // Locks are released under the holder monitor, matching acquisition in onViewCreated, and nulled so
      // isHeld checks on a stale lock cannot repeat.
      val holder = wakeLockHolder
      if (holder != null) {
        synchronized(holder) {
          val currentWifiLock = holder.wifiLock
          if (currentWifiLock != null && currentWifiLock.isHeld) {
            holder.wifiLock!!.release()
            holder.wifiLock = null
          }
          val currentWakeLock = holder.wakeLock
          if (currentWakeLock != null && currentWakeLock.isHeld) {
            holder.wakeLock!!.release()
            holder.wakeLock = null
          }
        }
      }

      // requireContext throws if the fragment no longer has a context.
      val context = requireContext()
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // Cancels the alarms that AlarmIntents builds for ids 1, 2 and 3. The schedule alarms are
      // cancelled separately by cancelMotionAlarms.
      alarmManager.cancel(alarms.AlarmIntents.pendingIntent(context, 1))
      alarmManager.cancel(alarms.AlarmIntents.pendingIntent(context, 2))
      alarmManager.cancel(alarms.AlarmIntents.pendingIntent(context, 3))
      motionTimer?.cancel()
      motionTimer = null
      offlineDetected = false
      overlayTimer?.cancel()
      overlayTimer = null
      // The task flags are reset so the next onResume schedules both checks again on new timers.
      storageTaskExecuted = false

      handler?.removeCallbacksAndMessages(null)
      LocalDevice.get().state = ConnectionState.OFFLINE
    } else {
      Logger.log(
          "CameraFragment",
          "gracefulStop already stopping",
          LogLevel.INFO,
      )
    }
  }

  override fun onServerDisconnect(errorStr: String) {
    Logger.log(
        "CameraFragment",
        "onServerDisconnect: $errorStr.",
        LogLevel.WARNING,
    )
    // A server disconnect sets the OFFLINE state through the same path as any other state change.
    setConnectionState(ConnectionState.OFFLINE)
  }

  override fun onError(message: String?) {
    // The error text is handed to task 10 on the activity's UI thread.
    cameraActivity.runOnUiThread(TaskRunnable(10, cameraActivity, message))
  }

  /**
   * The remaining listener callbacks do nothing in this fragment.
   */
  override fun onConnected() {}

  override fun onReady() {}

  override fun onMessageReceived(type: SignalingEvent?, data: Array<Any>) {}

  override fun onEvent(transportType: SignalingEvent?, address: String?) {}

  override fun onConnectionChanged(inCall: Boolean) {}

  override fun onTimeSync(connectTimeMs: Long) {}

  fun setConnectionState(newState: ConnectionState) {
    // The field is updated at once; the UI change is posted. Before onViewCreated creates the handler, only
    // the field changes.
    connectionState = newState
    handler?.post(ConnectionStateTask(this, newState))
  }

  /**
   * Throws UninitializedPropertyAccessException if called before onViewCreated has bound the
   * overlay.
   */
  fun isBatterySaveShown(): Boolean {
    return mBatterySaveOverlay.visibility == View.VISIBLE
  }

  /**
   * The first type after an empty set starts the running-time clock and posts action 22. Later
   * types keep the original start time.
   */
  fun addDetectionType(type: DetectionType) {
    val wasEmpty = detectionTypes.isEmpty()
    if (wasEmpty) {
      detectionStartTime = System.currentTimeMillis()
      handler?.post(FragmentPostAction(this, 22))
    }
    detectionTypes.add(type)
  }

  /**
   * Both conditions must hold. Recorded types alone do not count while the detector is inactive or
   * the controller is null.
   */
  fun hasActiveDetections(): Boolean =
      detectionTypes.isNotEmpty() &&
          cameraController?.motionDetector?.isActive == true

  /**
   * The action runs at once on the calling thread, and only while the fragment is added to an activity.
   * Otherwise it is silently dropped.
   */
  fun runOnCameraThread(action: (Context) -> Unit) {
    if (isAdded && activity != null) {
      action(requireContext())
    }
  }

  // Read by the camera controller (MediaHandler) and the fragment's timer tasks.
  lateinit var mScreenFlashOverlay: View
  @JvmField var storageFull = false
  /**
   * Read-only view of the handler; null before onViewCreated.
   */
  val uiHandler: FragmentHandler? get() = handler
  /**
   * Always returns modeOne, which is 1.
   */
  val peerCountMessage get() = modeOne

  /**
   * Same object as cameraController; null after gracefulStop.
   */
  val session get() = cameraController

  fun showProgress(visible: Boolean) = cameraActivity.setProgressVisible(visible)

  /**
   * Same checks as runOnCameraThread: the action runs at once on the calling thread, not posted to
   * the UI thread.
   */
  fun runOnUi(action: (Context) -> Unit) = runOnCameraThread(action)

  /**
   * Both this and refreshState just run restoreScreenState.
   */
  fun updateControls() = restoreScreenState()

  fun refreshState() = restoreScreenState()

  fun updateDeviceSettings() = checkBatterySave()

  /**
   * Deactivation removes only the motion type. detectionStartTime is not reset, so it restarts
   * only once the set is empty.
   */
  fun onMotionStateChanged(active: Boolean) {
    if (active) addDetectionType(DetectionType.DETECTION_MOTION) else detectionTypes.remove(DetectionType.DETECTION_MOTION)
  }

  /**
   * Any camera type other than manual is recorded as motion detection.
   */
  fun onRecordingStarted(type: CameraType) {
    addDetectionType(if (type == CameraType.DETECTION_MANUAL) DetectionType.DETECTION_MANUAL else DetectionType.DETECTION_MOTION)
  }

  companion object {
    @JvmStatic
    fun dimScreen(cameraFragment: CameraFragment) {
      val attrs = cameraFragment.cameraActivity.window.attributes
      // One step above zero on a 0 to 255 scale, so the screen is almost dark but not fully off.
      // restoreBrightness undoes this and shows the slider and icon again.
      attrs.screenBrightness = 1.0f / 255.0f
      cameraFragment.cameraActivity.window.attributes = attrs
      cameraFragment.batterySaveSlider.visibility = View.GONE
      cameraFragment.batterySaveIcon.visibility = View.GONE
    }

    @JvmStatic
    fun showOfflineScreen(cameraFragment: CameraFragment) {
      // The fragment flag is always set, but the offline activity starts only while the app-wide
      // flag says it has not been shown.
      cameraFragment.offlineNoticeShown = true
      if (!AppAccess.getInstance().offlineScreenShown) {
        cameraFragment.startActivity(Intent(cameraFragment.activity, CameraOfflineActivity::class.java))
      }
    }
  }
}
