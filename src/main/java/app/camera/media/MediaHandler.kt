/*
 * Hub between the camera's GL frames and everything that consumes them: on-screen preview, the
 * video encoder, remote WebRTC viewers, snapshots, GPU motion detection and object detection.
 * MediaHandler receives each frame twice. processFrame runs on the computing thread and handles
 * queued snapshots, the free-tier watermark, feeding frames to the encoder and scheduling object
 * detection. renderFrame runs on the render thread and handles brightness sampling for low light,
 * the motion-detection shader chain, zoom easing, the MVP matrices, remote streaming and the
 * preview texture. updateTransform, called from renderFrame, derives the rotation, crop and
 * transformMatrix that processFrame later hands to the encoder, so the two paths share those
 * fields without any lock. Peer data-channel commands, device changes and microphone batches also
 * arrive here and are turned into camera, recorder or UI actions.
 */
package app.camera.media

import text.StringFormat
import app.device.LocalDevice
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.opengl.GLES20
import android.opengl.GLException
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.Build
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import com.sylarel.nora.R
import com.sylarel.nora.camera.AspectRatioLayout
import com.sylarel.nora.camera.CameraFragment

import app.audio.AudioSampleListener
import app.camera.CameraRenderer
import app.camera.recording.CameraRecorder
import app.camera.recording.FrameRenderTask
import app.camera.recording.RecorderStopTask
import app.camera.recording.UiActionTask
import app.core.ConnectionState
import app.core.MetricKey
import app.core.SharedPrefs
import app.detection.gl.DetectionRenderer
import app.detection.gl.MotionShaderManager
import app.device.Device
import app.device.DeviceCallback
import app.device.Quality
import app.logging.AppLog as DiagnosticLog
import app.dispatch.DispatchRunnable
import app.gl.GlPipeline
import app.glhelper.GlProgramHelper
import app.connection.ConnectionListener
import communication.MessageType
import logging.Logger2 as AppLogger
import logging.LogLevel
import app.media.detection.CameraType
import app.media.detection.DetectorBase
import app.media.detection.DetectorManager
import app.media.detection.ManualDetector
import app.media.detection.RecordingListener
import app.navigation.UiActionLambda
import app.detection.ObjectDetectorHelper as ObjectDetector2
import app.providers.CameraCallbackAdapter
import app.render.CameraController
import app.render.CameraHost
import app.render.CameraSessionListener
import app.render.CameraTextureListener
import app.render.FrameStats
import app.render.SensorListener
import app.render.SensorTracker
import app.rtc.PeerDataListener
import app.rtc.RemoteVideoSink
import app.rtc.RtcHandler
import app.rtc.RtcManager
import app.rtc.RtcSignalListener
import app.sound.SoundDetector
import app.detection.gl.FrameBuffer
import app.tasks.ZoneType
import app.tasks2.TaskRunnable
import app.ui.AppHelper
import app.ui.RecordingSource
import app.zones.ZoneOverlay
import app.camera.media.CameraTask as AppComponents
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer
import org.webrtc.GlUtil
import org.webrtc.RendererCommon
import org.webrtc.TextureFrameHelper
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Registers itself with the communication manager and the device handler in init, so it gets
 * connection, signalling and device callbacks for as long as those hold it. The listener
 * interfaces mean that many callbacks are empty here.
 */
class MediaHandler(val cameraFragment: CameraFragment) :
    CameraTextureListener, PeerDataListener,
    ConnectionListener,
    RtcSignalListener,
    RecordingListener,
    CameraSessionListener,
    DeviceCallback,
    AudioSampleListener {

    /**
     * Set to the camera size by updateResolution; updateTransform swaps width and height for
     * portrait orientations to get textureWidth and textureHeight.
     */
    var displayWidth = 0
    var displayHeight = 0

    /**
     * The first two entries of the chosen size table, kept before the per-device swap in
     * updateResolution.
     */
    var baseWidth = 0
    var baseHeight = 0

    /**
     * The camera size. It is used for the full motion FBO, the preview viewport and the aspect
     * ratio in updateMotionRegion. On one device build the pair is swapped so that width and
     * height trade places.
     */
    var cameraWidth = 0
    var cameraHeight = 0

    /**
     * Entries 2 and 3 of the size table. updateTransform turns them into cropWidth and cropHeight,
     * swapping them when rotationDegrees is 90 or 270.
     */
    var altWidth = 0
    var altHeight = 0

    /**
     * The size reported to textureFrameHelper when frames are drawn for remote viewers. It follows
     * the device orientation set in updateTransform.
     */
    var textureWidth = 0
    var textureHeight = 0

    /**
     * The crop size handed to every FrameRenderTask for the encoder. The watermark scaling
     * compares it with the frame size to fit the logo to the cropped output.
     */
    var cropWidth = 0
    var cropHeight = 0

    /**
     * A 4x4 texture matrix that rotates by cameraRotation about the texture centre (0.5, 0.5). It
     * stays null until updateTransform first runs outside a recording, and it is rebuilt only when
     * the rotation changes.
     */
    var transformMatrix: FloatArray? = null

    /**
     * Device orientation in degrees (0, 90, 180 or 270), mapped from sensorTracker.orientation by
     * updateRotation on each rendered frame.
     */
    var rotationDegrees = 0

    /**
     * When set, the display matrix negates X, snapshots keep or drop their Y flip depending on the
     * sensor angle, the watermark is mirrored, and updateTransform adds 180 to even rotations.
     */
    var isMirror = false

    /**
     * Added to cameraRotation to orient the watermark, and used as the display matrix's rotation
     * about Z.
     */
    var displayRotation = 0

    /**
     * The watermark's rectangle in frame pixels, recomputed whenever watermarkDirty is set.
     * processFrame uses it as the viewport when blending the logo into the frame.
     */
    var watermarkWidth = 0
    var watermarkHeight = 0
    var watermarkX = 0
    var watermarkY = 0

    /**
     * Event 16 in onEventData is ignored while less than signalConfigInterval has passed since
     * this time (in ms).
     */
    var lastSignalConfigTime: Long = 0

    /**
     * Gates the encoder feed in processFrame; while false, no frames are posted to the recorder.
     */
    var isEncoding = false

    // The microphone's sample rate and buffer size, read from its samples, for the recording's audio encoder
    @JvmField var audioSampleRate = 0
    @JvmField var maxAudioInputSize = 0

    /**
     * Provides eglContext. setPreviewEnabled posts its preview task only when this and
     * cameraProcessor are both set.
     */
    var cameraHost: CameraHost? = null

    var aspectRatioLayout: AspectRatioLayout? = null

    /**
     * Set by the brightness hysteresis in renderFrame: it turns on below an average of 28 and off
     * above 32, so averages between those values leave it as it was.
     */
    var lowLightDetected = false

    /**
     * Several paths dereference this with !!, including updateTransform, which renderFrame calls
     * on every frame, as well as isFlashAvailable and switchCamera. It must therefore be set
     * before frames or peer commands arrive.
     */
    var cameraProcessor: CameraController? = null

    /*
     *   True = Force on backend even if lowlight_permission is false
     * */
    var forceLowLight = false

    /**
     * Every GL draw here goes through this pipeline. Its MVP slots are used as follows: 0 is the
     * mirrored and rotated display, 1 is the zoom scale only, 2 is the snapshot orientation and 3
     * is the flipped draw into the full motion FBO.
     */
    var pipeline: GlPipeline? = null

    /**
     * Wall-clock time in ms before which renderFrame skips brightness sampling. toggleFlashlight
     * also pushes it forward.
     */
    var nextBrightnessCheck: Long = 0

    /**
     * The texture that renderFrame returns while previewEnabled is true and the draw succeeds.
     */
    var previewFbo: FrameBuffer? = null

    /**
     * True only while detection zones exist and a zoneOverlay is present; see refreshOverlay.
     */
    var overlayActive = false

    /**
     * Receives the zone bitmap via texImage2D each motion pass before that bitmap is drawn over
     * fullFbo.
     */
    var overlayFbo: FrameBuffer? = null

    var zoneOverlay: ZoneOverlay? = null

    /**
     * The camera-sized texture passed as the second input to the motion shader draws. renderFrame
     * dereferences it with !! once motion detection runs, so it must exist by then.
     */
    var fullFbo: FrameBuffer? = null

    /**
     * Set by refreshOverlay when the overlay is switched off. The next motion pass then replaces
     * fullFbo with a fresh buffer holding only the camera frame, so old zone shapes no longer
     * remain.
     */
    var reloadFullFbo = false

    var spareFbo: FrameBuffer? = null

    /**
     * Each use casts this to RtcHandler. It is null until a viewer is attached and after destroy.
     */
    var remoteViewer: RtcHandler? = null

    var alertDialog: AlertDialog? = null

    /**
     * Created when remote sinks exist and disposed, then cleared, when the last sink is removed.
     * Volatile because renderFrame reads it on the render thread.
     */
    @Volatile
    var textureFrameHelper: TextureFrameHelper? = null

    /**
     * Movement notifications are sent at most once per 30 s; this stores the time of the last one.
     */
    var lastNotificationTimestamp = 0L

    /**
     * While true, onNetworkOnline reports ONLINE to the fragment; while false, the callback does
     * nothing.
     */
    @Volatile
    var wasOnline = false

    /**
     * While a remote preview is running, setMotionActive sends no movement notifications, because
     * a viewer is already watching. removeRemoteSink clears it.
     */
    @Volatile
    var remotePreviewActive = false

    /**
     * Set by stopEncoder2. While true, renderFrame skips the whole motion-detection block.
     */
    @Volatile
    var stopping = false

    /**
     * The camera index that switchCamera is moving to. renderFrame clears it and drops that one
     * frame, returning -1. A second switch is ignored while it is set.
     */
    var targetCamera: Int? = null

    /**
     * Motion detection runs only once 2500 ms have passed after this time.
     */
    var lastFlushTimestamp: Long = 0

    var firstTimestamp: Long = 0

    /**
     * While true, processFrame does not queue another object-detection snapshot.
     */
    var objectDetectionPending = false

    /**
     * Earliest wall-clock time in ms for the next object-detection snapshot, spaced 500 ms apart.
     */
    var nextObjectDetection: Long = 0

    /**
     * One past the timestamp of the last frame posted to the encoder, so getFrames returns only
     * newer frames. For example, a frame at 1000 sets it to 1001.
     */
    var lastEncodedTimestamp: Long = 0

    /**
     * Each table holds the base width, base height, crop width and crop height. SD gives a
     * 1280x960 camera with a 480x360 crop; HD gives a 1280x960 camera with a full 1280x960 crop.
     */
    val sizesSD = intArrayOf(1280, 960, 480, 360)
    val sizesHD = intArrayOf(1280, 960, 1280, 960)

    /**
     * The quality that the camera started with. onDeviceAdded compares it with a device's quality
     * to decide whether to restart via CameraDelayedTask.
     */
    var currentQuality: Quality = LocalDevice.get().videoQuality
    val sentinelVideoHeight = 720

    /**
     * -1 when idle. When the zoom animation starts its last run, a value at or below 0, or equal
     * to 2, resets the target scale to 1.
     */
    var zoomState = -1

    /**
     * GL name of the current watermark texture, or -1 before one exists. The previous texture is
     * deleted before a new one is generated, so only one is held at a time.
     */
    var watermarkTextureId = -1

    /**
     * Starts true so that the first free-tier frame builds the watermark. updateTransform sets it
     * again whenever cameraRotation changes.
     */
    var watermarkDirty = true

    /**
     * Pre-record audio. flushAudioSamples posts the samples at or after a cut-off time to the
     * encoder, then empties the queue.
     */
    val audioSampleQueue = LinkedBlockingQueue<JavaAudioDeviceModule.AudioSamples>()

    /**
     * When set, the next renderFrame rebuilds MVP slots 0 and 1. Zoom steps and a rebuilt fullFbo
     * both set it.
     */
    var matrixDirty = true

    /**
     * -1 until updateTransform first runs, so the first computed rotation always differs from it
     * and builds transformMatrix.
     */
    var cameraRotation = -1

    /*
     * 6 to 0 zoom animation state, -1 when idle
     * */
    var zoomAnimationStep = -1

    /**
     * The scale that the zoom animation eases scaleX and scaleY toward.
     */
    var targetScaleX = 1.0f
    var targetScaleY = 1.0f
    /**
     * The current zoom scale applied to MVP slots 0 and 1.
     */
    var scaleX = 1.0f
    var scaleY = 1.0f

    /**
     * Keys used: "pts" holds the frame time in ms, and "x1", "y1", "x2", "y2" hold the motion crop
     * in view pixels. The latter four must be present before motion detection reads them, because
     * the casts there use !!.
     */
    val motionRegion = HashMap<String, Any>()

    /**
     * Guarded by synchronizing on the list itself, because callers add callbacks from other
     * threads while processFrame checks it on the computing thread.
     */
    val snapshotCallbacks = ArrayList<(Any?) -> Any?>()

    /**
     * 10 s: the minimum spacing between signalling-config refreshes triggered by event 16.
     */
    val signalConfigInterval = 10000L

    // Delay before the signalling config (message 6) is refreshed again after a successful fetch
    val hourMs = 3600000L

    /**
     * The last brightness readings, one per second. At most 10 are averaged, after which the
     * oldest is dropped.
     */
    val frameBrightnessHistory = ArrayList<Float>()

    val lock: Any
    /**
     * The on-screen view size used by updateMotionRegion to letterbox the camera aspect ratio.
     */
    var viewWidth = 0
    var viewHeight = 0

    /**
     * Volatile because it is set from the UI side and read on the render thread, and read again
     * after the preview draw.
     */
    @Volatile
    @JvmField var previewEnabled = false

    /**
     * A single reusable task instance, so stopEncoder2 can remove any pending run before it posts
     * the task again.
     */
    val stopEncoderTask: AppComponents

    /**
     * Copy-on-write, so destroy can call removeRemoteSink while it iterates the list.
     */
    val remoteSinks: CopyOnWriteArrayList<VideoSink>

    /**
     * Shared by remote streaming and every FrameRenderTask. When it is null, processFrame skips
     * encoder frames.
     */
    var rectDrawer: GlRectDrawer?

    val msgHandler: MediaMessageHandler

    /**
     * Owns the detectors. extendCooldown is called with a duration whenever the picture changes
     * sharply: on flash, low light, focus, overlay changes and encoder stop.
     */
    val engineManager: DetectorManager

    /**
     * The device's historicalRecordTime in ms, fixed at construction. onDeviceAdded restarts the
     * camera when a device reports a different value.
     */
    val recordingInterval: Int

    /**
     * The recording interval plus a third, in ns. For example, 1000 ms gives 1,000,000,000 +
     * 330,000,000 = 1.33e9 ns.
     */
    val maxFrameGapNanos: Long

    /**
     * Its encoderHandler is the thread that takes frames, audio batches and stop tasks. Several
     * calls dereference it with !!, so it must exist when they run.
     */
    val mediaRecorder: CameraRecorder

    val remoteVideoSink: RemoteVideoSink

    /**
     * The GPU motion pipeline run inside renderFrame. It is enabled and staged by its own code,
     * which is shown elsewhere.
     */
    val motionDetector: DetectionRenderer

    /**
     * The detector used for manual recording: toggled from peers with set_recording_state, and
     * stopped when the last peer disconnects.
     */
    val recordingController: ManualDetector

    var objectDetector: ObjectDetector2? = null

    /**
     * Supplies the orientation codes read by updateRotation and the snapshot path.
     */
    val sensorTracker: SensorTracker

    // Who else hears the microphone batches (SoundDetector), called for each batch; set before init, where SoundDetector joins it.
    @JvmField val pendingCallbacks = CopyOnWriteArrayList<AudioSampleListener>()

    init {
        // Free accounts cannot keep HD: the stored quality is lowered to SD before the size table
        // is chosen.
        val quality = LocalDevice.get().videoQuality

        if (!AppHelper.getInstance().billingHandler.isPremium && quality == Quality.HD) {
            LocalDevice.get().videoQuality = Quality.SD
        }
        // Only SD and HD change currentQuality; any other value keeps the value read at field
        // initialisation.
        when (LocalDevice.get().videoQuality) {
            Quality.SD -> this.currentQuality = Quality.SD
            Quality.HD -> this.currentQuality = Quality.HD
            else -> {}
        }

        // Must run before anything reads the sizes, because it fills the camera, crop and display
        // dimensions from the quality just settled.
        updateResolution()
        lock = Any()

        viewWidth = 0
        viewHeight = 0
        previewEnabled = false
        zoomState = -1

        stopEncoderTask = AppComponents(this, 2)
        remoteSinks = CopyOnWriteArrayList<VideoSink>()
        rectDrawer = GlRectDrawer()
        msgHandler = MediaMessageHandler(this)
        engineManager = DetectorManager(this)
        recordingInterval = LocalDevice.get().historicalRecordTime
        // Grows the frame-gap allowance by a third of the interval.
        val intervalNanos = TimeUnit.MILLISECONDS.toNanos(recordingInterval.toLong())
        maxFrameGapNanos = intervalNanos + (intervalNanos * 0.33f).toInt()
        mediaRecorder = CameraRecorder(this)
        remoteVideoSink = RemoteVideoSink(this)
        motionDetector = DetectionRenderer(engineManager)
        // Built only for its side effects on this handler and engineManager; no reference is kept
        // here.
        SoundDetector(this, engineManager)
        recordingController = ManualDetector(engineManager)

        // Minimum app version that enables object detection, read from remote config
        val remoteConfig = AppHelper.getInstance().remoteConfig
        var objectDetectionVersion: Long? = null
        // Without remote config the version stays null, and no object detector is built.
        if (remoteConfig != null) {
            // The activated remote value wins, else the default value; if neither exists, the missing value is
            // logged and 0 is used.
            objectDetectionVersion = remoteConfig.getLong("ObjectDetectionAppVersion")
        }

        // Object detection is built only when the remote value reaches this fixed threshold.
        // Otherwise objectDetector stays null, and processFrame checks for that before it
        // schedules any detection.
        if (objectDetectionVersion != null && objectDetectionVersion >= 1725965421L) {
            this.objectDetector = ObjectDetector2(cameraFragment.requireContext(), CameraCallbackAdapter(this, 20))
        }

        // Setup sensors
        sensorTracker = SensorTracker(this)
        // sensorManager is stored before the checks below, which rely on it through !!.
        val manager = AppHelper.getInstance().getSystemService("sensor") as SensorManager
        sensorTracker.sensorManager = manager
        // The light sensor listener is registered at UI rate only when the device has such a
        // sensor.
        if (manager.getSensorList(Sensor.TYPE_LIGHT).size != 0) {
            val lightSensor = sensorTracker.sensorManager!!.getDefaultSensor(Sensor.TYPE_LIGHT)
            sensorTracker.gyroListener = SensorListener(sensorTracker, 1)
            sensorTracker.sensorManager!!.registerListener(
                sensorTracker.gyroListener,
                lightSensor,
                SensorManager.SENSOR_DELAY_UI
            )
        }

        // Before the accelerometer listener starts, lastValues is zeroed so that the filtering
        // starts from zero.
        if (sensorTracker.sensorManager!!.getSensorList(Sensor.TYPE_ACCELEROMETER).size != 0) {
            val gravity = sensorTracker.lastValues
            gravity[0] = 0f
            gravity[1] = 0f
            gravity[2] = 0f
            val accelerometer = sensorTracker.sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sensorTracker.accelListener = SensorListener(sensorTracker, 0)
            sensorTracker.sensorManager!!.registerListener(
                sensorTracker.accelListener,
                accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }

        // Registering here makes this handler receive communication and device callbacks right
        // after construction.
        AppHelper.getInstance().communicationManager.addListener(this)
        AppHelper.getInstance().deviceHandler.attachListener(this)
    }

    val eglContext: EglBase.Context?
        get() = cameraHost?.eglBaseContext

    fun isFlashAvailable(includeScreenFlash: Boolean): Boolean {
        // Throws if cameraProcessor is unset or is not a CameraRenderer. A hardware flash counts
        // only when the characteristics report it as true.
        val characteristics = (cameraProcessor!! as CameraRenderer).cameraCharacteristics
        val flashAvailable = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
        if (flashAvailable == true) {
            return true
        }
        // A screen flash stands in only when the caller allows it and lensFacing is 0.
        if (includeScreenFlash && cameraProcessor!!.lensFacing == 0) {
            return true
        }
        return false
    }

    fun updateResolution() {
        // On HD the HD table replaces the SD one; the indexes below assume the four-entry layout.
        var resolutionSize = sizesSD
        if (LocalDevice.get().videoQuality == Quality.HD) {
            resolutionSize = sizesHD
        }

        this.baseWidth = resolutionSize[0]
        this.baseHeight = resolutionSize[1]

        this.cameraWidth = this.baseWidth
        this.cameraHeight = this.baseHeight

        this.altWidth = resolutionSize[2]
        this.altHeight = resolutionSize[3]

        // On this device build, the camera and crop pairs are swapped so that width and height
        // trade places.
        if (Build.DEVICE == "t121") {
            this.cameraWidth = resolutionSize[1]
            this.cameraHeight = resolutionSize[0]

            this.altWidth = resolutionSize[3]
            this.altHeight = resolutionSize[2]
        }

        // The display size starts equal to the camera size; updateTransform derives the texture
        // size from it.
        this.displayWidth = this.cameraWidth
        this.displayHeight = this.cameraHeight
    }

    fun stopEncoder2(delay: Int) {
        // Setting stopping pauses motion detection in renderFrame until other code clears it.
        stopping = true

        // Calls extendCooldown with 10 s so the detectors do not react while the encoder shuts
        // down.
        engineManager.extendCooldown(10000L, null)
        // Removing the pending task first means repeated calls leave only one delayed
        // stopEncoderTask, timed from the latest call.
        this.msgHandler.removeCallbacks(stopEncoderTask)
        this.msgHandler.postDelayed(stopEncoderTask, delay.toLong())

        AppLogger.log("MediaHandler", "stopEncoder()", LogLevel.INFO)

        // The recorder stop is posted to the encoder thread at once. Only the follow-up
        // stopEncoderTask waits for the delay.
        mediaRecorder.encoderHandler!!.post(RecorderStopTask(mediaRecorder, 1))
    }

    val isFlashOn: Boolean
        get() {
            // With no flash of either kind the flash cannot be on. A hardware flash reports its
            // own state; otherwise the state is whether the screen-flash overlay is visible.
            if (!isFlashAvailable(true)) {
                return false
            }

            if (isFlashAvailable(false)) {
                return cameraProcessor!!.flashEnabled
            }

            val flashOverlay = cameraFragment.mScreenFlashOverlay

            return flashOverlay.visibility == View.VISIBLE
        }

    val isRecording: Boolean
        get() = mediaRecorder.startTime != null

    fun setMotionActive(active: Boolean) {
        val previewActive = this.remotePreviewActive

        // The fragment is told first, then engineManager. The movement notification is sent only
        // on activation, with no remote preview, with notifications enabled and connected, and at
        // least 30 s after the last one.
        this.cameraFragment.onMotionStateChanged(active)

        if (active) {
            this.engineManager.setMotionActive(true)

            if (!previewActive) {
                if (LocalDevice.get().cameraMotionNotifications && AppHelper.getInstance().communicationManager
                        .isConnected() && System.currentTimeMillis() > this.lastNotificationTimestamp + 30000
                ) {
                    this.lastNotificationTimestamp = System.currentTimeMillis()

                    AppHelper.getInstance().communicationManager.send(
                        MessageType.MSG_DEVICE_MOVEMENT_DETECTED, JSONObject()
                    )
                }
            }
        } else {
            this.engineManager.setMotionActive(false)
        }
    }

    // called on computing thread
    fun processFrame(f: FrameBuffer) {
        // The check is done under the list's lock, but the rest of this method runs without it.
        // Callbacks added later are picked up on the next frame.
        val hasSnapshotCallbacks = synchronized(snapshotCallbacks) {
            snapshotCallbacks.isNotEmpty()
        }

        if (hasSnapshotCallbacks) {
            // For rotations of 90 or 270 the snapshot swaps the frame's width and height. For
            // example, a 1280x960 frame at 90 degrees gives a 960x1280 snapshot.
            val outWidth = if (rotationDegrees % 180 == 0) f.width else f.height
            val outHeight = if (rotationDegrees % 180 == 0) f.height else f.width

            val snapshotSurface = FrameBuffer(outWidth, outHeight)

            val viewMatrix = FloatArray(16)
            val projectionMatrix = FloatArray(16)
            val modelMatrix = floatArrayOf(
                1.0f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            )

            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 3.0f)
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)

            val angle: Int
            // Front (mirrored) camera: rotate by +rotationDegrees, and flip Y only when the sensor
            // angle, or the rotation if the sensor code is -1, is 0 or 180. The back camera always
            // rotates by -rotationDegrees and flips Y.
            if (isMirror) {
                angle = rotationDegrees

                val sensorAngle = when (sensorTracker.orientation) {
                    -1 -> -1
                    1 -> 0
                    4 -> 180
                    2 -> 270
                    else -> 0
                }

                if ((if (sensorAngle < 0) angle else sensorAngle) % 180 == 0) {
                    modelMatrix[5] *= -1.0f
                }
            } else {
                angle = -rotationDegrees
                modelMatrix[5] *= -1.0f
            }

            // The model matrix is rotated about Z after the flips, and the MVP is stored in slot
            // 2, which is used only for snapshots.
            Matrix.rotateM(modelMatrix, 0, angle.toFloat(), 0.0f, 0.0f, 1.0f)

            val renderer = this.pipeline
            if (renderer != null) {
                val modelViewMatrix = FloatArray(16)
                Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(modelViewMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)

                renderer.setMvpMatrix(modelViewMatrix, 2)
            }

            if (this.pipeline != null) {
                // The frame is drawn into a temporary FrameBuffer of the output size, then read
                // back as RGBA, 4 bytes per pixel.
                GlPipeline.bindTarget(snapshotSurface)
            }

            this.pipeline?.drawTexture(f.textureId, 2)

            try {
                // For example, a 960x1280 snapshot needs 960*1280*4 = 4,915,200 bytes of direct
                // memory.
                val pixels = ByteBuffer.allocateDirect(outWidth * outHeight * 4)

                GLES20.glReadPixels(
                    0,
                    0,
                    outWidth,
                    outHeight,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    pixels
                )

                // The GL surface is released right after the read. The pixels go to
                // SnapshotCoroutine on the IO dispatcher, so PNG or bitmap work stays off the GL
                // thread.
                snapshotSurface.release()

                CoroutineScope(Dispatchers.IO).launch(
                    block = SnapshotCoroutine(outWidth, outHeight, pixels, this, null) as suspend CoroutineScope.() -> Unit
                )
            } catch (error: OutOfMemoryError) {
                snapshotSurface.release()
                AppLogger.log("MediaHandler", "generateSnapshot OutOfMemoryError", LogLevel.CRITICAL)
            } catch (ignored: Exception) {
                snapshotSurface.release()
            }
        }

        // Free accounts only. The watermark bitmap is rebuilt when watermarkDirty is set, then
        // blended into every frame.
        if (!AppHelper.getInstance().billingHandler.isPremium) {
            if (watermarkDirty) {
                watermarkDirty = false

                // generate bitmap and write back via TexImage
                try {
                    val frameWidth = f.width
                    // The margin is the average of the frame's sides divided by 64, using integer
                    // division. For example, 1280x960 gives 2240/2/64 = 17.
                    var margin = (f.height + frameWidth) / 2 / 64

                    // The logo is 40% of the frame width and 0.17 of that tall. For example, a
                    // 1280-wide frame gives 512x87.
                    watermarkWidth = (frameWidth / 2.5f).toInt()
                    watermarkHeight = (watermarkWidth * 0.17f).toInt()

                    // The rotation for the logo. The cases below expect 0, 90, 180 or 270; any
                    // other value falls to the default placement.
                    val rotation = (cameraRotation + displayRotation) % 360

                    val watermarkImage = ResourcesCompat.getDrawable(
                        cameraFragment.resources,
                        R.drawable.icon_watermark,
                        null
                    )!!.toBitmap()
                    // The scaled bitmap is then flipped vertically, which is needed because GL
                    // textures have a bottom-left origin. It is mirrored for the front camera,
                    // stretched to match the crop's aspect, and rotated.
                    val bmp1 = Bitmap.createScaledBitmap(watermarkImage, watermarkWidth, watermarkHeight, true)

                    val matrix = android.graphics.Matrix()
                    // flip vertical
                    matrix.postScale(1f, -1f)

                    // With the SD crop of 480x360 on a 1280x960 frame, both ratios are 0.375, so
                    // neither stretch branch runs.
                    val cropRatioWidth = cropWidth.toFloat() / f.width
                    val cropRatioHeight = cropHeight.toFloat() / f.height

                    // apply front facing mirror
                    if (isMirror) {
                        matrix.postScale(
                            -1f,
                            1f,
                            watermarkWidth / 2.0f,
                            watermarkHeight / 2.0f
                        )
                    }
                    // fit to dimensions
                    if (cropRatioWidth < cropRatioHeight) {
                        matrix.postScale(cropRatioHeight, cropRatioWidth)
                    }
                    if (cropRatioWidth > cropRatioHeight) {
                        matrix.postScale(
                            cropHeight.toFloat() / f.width,
                            cropWidth.toFloat() / f.height
                        )
                    }
                    // orient texture
                    matrix.postRotate(rotation.toFloat())

                    val watermark = Bitmap.createBitmap(
                        bmp1,
                        0,
                        0,
                        watermarkWidth,
                        watermarkHeight,
                        matrix,
                        true
                    )
                    // The transformed bitmap can have a different size from the requested one, for
                    // example with width and height swapped after a 90 degree turn. The placement
                    // therefore uses its real size.
                    watermarkWidth = watermark.width
                    watermarkHeight = watermark.height

                    // Places the logo in the corner that ends up at the bottom right after
                    // rotation. For example, the default case on 1280x960 with a 512-wide logo
                    // gives x = 1280 - 512 - 17 = 751 and y = 17 + 10 = 27.
                    when (rotation) {
                        90 -> {
                            watermarkX = f.width - watermarkWidth - margin - 10
                            watermarkY = f.height - watermarkHeight - margin - 10
                        }

                        180 -> {
                            watermarkX = margin + 10
                            watermarkY = f.height - watermarkHeight - margin - 20
                        }

                        270 -> {
                            watermarkX = margin + 10
                            margin += 20
                            watermarkY = margin
                        }

                        else -> {
                            watermarkX = f.width - watermarkWidth - margin
                            margin += 10
                            watermarkY = margin
                        }
                    }

                    // render texture
                    if (watermarkTextureId >= 0) {
                        val textureIdWatermark = intArrayOf(watermarkTextureId)
                        GLES20.glDeleteTextures(1, textureIdWatermark, 0)
                    }

                    val textureIdWatermark = intArrayOf(0)
                    GLES20.glGenTextures(1, textureIdWatermark, 0)

                    watermarkTextureId = textureIdWatermark[0]

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTextureId)

                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, watermark, 0)

                    // The bitmap's pixels are already uploaded by texImage2D, so it can be
                    // recycled straight away.
                    watermark.recycle()
                } catch (e: Exception) {
                    AppLogger.log(
                        "MediaHandler",
                        "generateWaterMark Exception ${e.message}",
                        LogLevel.CRITICAL
                    )
                }
            }

            // The logo is blended over the frame in place: the frame texture becomes the colour
            // attachment, the viewport shrinks to the watermark rectangle, and shader program 0
            // draws the logo with alpha blending.
            if (this.pipeline != null && watermarkTextureId >= 0) {
                try {
                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    if (this.pipeline != null) {
                        // render pipeline to TEXTURE_2D
                        GLES20.glFramebufferTexture2D(
                            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_TEXTURE_2D, f.textureId, 0
                        )

                        GLES20.glViewport(
                            watermarkX,
                            watermarkY,
                            watermarkWidth,
                            watermarkHeight
                        )
                    }

                    val renderer = this.pipeline
                    if (renderer != null) {
                        val mShaderProgram = renderer.shaderPrograms!!
                        GLES20.glUseProgram(mShaderProgram[0])

                        renderer.bindVertexBuffers(0)

                        // Set the sampler texture unit to the watermark texture
                        GlPipeline.bindTexture(watermarkTextureId)

                        GLES20.glUniform1i(
                            GLES20.glGetUniformLocation(
                                mShaderProgram[0],
                                "sTexture"
                            ), 0
                        )

                        // Draw the triangles
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    }

                    // Blending is switched off again so that later draws in this context are not
                    // blended.
                    GLES20.glDisable(GLES20.GL_BLEND)
                } catch (e: Exception) {
                    AppLogger.log(
                        "MediaHandler",
                        "generateWaterMark Exception2 ${e.message}",
                        LogLevel.CRITICAL
                    )
                }
            }
        }

        if (isEncoding) {
            val camera = this.cameraProcessor
            if (camera != null) {
                // provide frames to the encoder
                for (renderFrame in camera.getFrames(2, this.lastEncodedTimestamp)) {
                    if (renderFrame.slot != 0) {
                        val drawer = this.rectDrawer ?: continue

                        this.lastEncodedTimestamp = renderFrame.lastTimestamp + 1L

                        val handler = mediaRecorder.encoderHandler ?: continue

                        // Each task captures the transform, crop and rotation as they are when it
                        // is posted. updateTransform leaves those values unchanged during a
                        // recording, so every frame of a recording keeps the same orientation.
                        handler.post(
                            FrameRenderTask(
                                this.transformMatrix,
                                mediaRecorder,
                                renderFrame,
                                this.cropWidth,
                                this.cropHeight,
                                this.cameraRotation,
                                drawer
                            )
                        )
                    }
                }
            }
        }

        if (isRecording) {
            val detector = this.objectDetector
            // While recording, a detection snapshot is queued at most every 500 ms, and only when
            // the detector model is loaded and no detection is still pending.
            if (detector != null && detector.detector != null && !objectDetectionPending && System.currentTimeMillis() > nextObjectDetection) {
                this.nextObjectDetection = System.currentTimeMillis() + 500

                // The callback is queued here and carried out by the snapshot block at the top of
                // the next processFrame call.
                addSnapshotCallback(MediaCallback(this, 3))
            }
        }
    }

    // called on render thread (shared context of computing)
    fun renderFrame(frame: FrameStats): Int {
        // Frame timestamps are in ns; the motion region records them in ms under "pts".
        val timestampMs = TimeUnit.NANOSECONDS.toMillis(frame.lastTimestamp)

        if (firstTimestamp == 0L) {
            firstTimestamp = timestampMs
        }

        // The first frame after switchCamera is dropped, with -1 meaning no preview texture,
        // because it may still come from the old camera.
        if (this.targetCamera != null) {
            this.targetCamera = null
            return -1
        }

        this.motionRegion["pts"] = timestampMs

        // Brightness is sampled at most once per second. The frame is drawn at 512x512, mipmapped,
        // and drawn again into a 64x64 target, and the red byte of the pixel at (0, 0) becomes the
        // level from 0 to 255.
        if (System.currentTimeMillis() > this.nextBrightnessCheck) {
            val camera = this.cameraProcessor
            val brightness: Int?
            if (camera != null) {
                val level: Int
                if (camera.brightnessTexture != null && camera.brightnessSampleTexture != null && camera.brightnessReady) {
                    // Render the camera frame down to a single mipmapped pixel and read its brightness
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, camera.frameBuffers[0])
                    GLES20.glFramebufferTexture2D(
                        GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, camera.brightnessTexture!!, 0
                    )
                    GLES20.glViewport(0, 0, 512, 512)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    GlProgramHelper.use(camera.brightnessProgram)
                    val buffers = camera.vertexBuffers
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
                    GLES20.glVertexAttribPointer(camera.brightnessPositionHandle, 2, GLES20.GL_FLOAT, true, 0, 0)
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[2])
                    GLES20.glVertexAttribPointer(camera.brightnessTexCoordHandle, 2, GLES20.GL_FLOAT, true, 0, 0)
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(36197, camera.textureId)
                    GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0f)
                    GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MIN_FILTER, 9729.0f)
                    GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                    GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(camera.brightnessProgram, "sTexture"), 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    GLES20.glFramebufferTexture2D(
                        GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, camera.brightnessSampleTexture!!, 0
                    )
                    GLES20.glViewport(0, 0, 64, 64)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    GlProgramHelper.use(camera.sampleProgram)
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
                    GLES20.glVertexAttribPointer(camera.samplePositionHandle, 2, GLES20.GL_FLOAT, true, 0, 0)
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1])
                    GLES20.glVertexAttribPointer(camera.sampleTexCoordHandle, 2, GLES20.GL_FLOAT, true, 0, 0)
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, camera.brightnessTexture!!)
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0f)
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 9987.0f)
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(camera.sampleProgram, "sTexture"), 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    // glFinish makes the GPU complete the draws before the one-pixel read below.
                    GLES20.glFinish()
                    GlProgramHelper.release()
                    val pixel = ByteBuffer.allocateDirect(4)
                    (pixel as Buffer).position(0)
                    GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel)
                    val bytes = ByteArray(pixel.remaining())
                    pixel.get(bytes)
                    level = bytes[0].toInt() and 0xff
                } else {
                    // When the brightness textures are not ready, the reading counts as fully
                    // bright, which pulls the average away from low light.
                    level = 255
                }
                brightness = level
            } else {
                brightness = null
            }

            this.frameBrightnessHistory.add(brightness!!.toFloat())

            // For example, readings of 20, 25 and 30 average to 25, below 28, which turns low
            // light on. An average of 30 would leave the previous state as it was.
            val avgBrightness = this.frameBrightnessHistory.average().toInt()

            if (avgBrightness < 28) {
                lowLightDetected = true
            } else if (avgBrightness > 32) {
                lowLightDetected = false
            }

            // The oldest reading is dropped only after averaging, so the average covers up to 10
            // readings.
            if (this.frameBrightnessHistory.size >= 10) {
                this.frameBrightnessHistory.removeAt(0)
            }

            this.nextBrightnessCheck = System.currentTimeMillis() + 1000L
        }

        // 1 when low light is detected and auto low light is on, or when it is forced; 0
        // otherwise.
        val lowLightMode =
            if ((lowLightDetected && LocalDevice.get().autoLowLight) || this.forceLowLight) 1 else 0

        val camera = this.cameraProcessor
        // Only a change is pushed to the camera, and each change calls extendCooldown with 1 s so
        // the exposure shift is not read as motion.
        if (camera != null && camera.lowLightMode != lowLightMode) {
            camera.lowLightMode = lowLightMode
            engineManager.extendCooldown(1000L, null)
        }

        // The orientation and transform are refreshed on every frame. updateTransform does nothing
        // while recording.
        updateRotation()
        updateTransform()

        // Motion detection runs only when it is enabled, at least 2.5 s after lastFlushTimestamp,
        // not during an encoder stop, not while the fragment is paused, and with a pipeline
        // present.
        if (LocalDevice.get().mdEnabled && System.currentTimeMillis() >= this.lastFlushTimestamp + 2500 &&
            !stopping && !cameraFragment.isPaused && this.pipeline != null
        ) {
            // fullFbo is rebuilt only if one already exists, and the flag is cleared only then.
            // The frame is drawn into the new buffer with MVP slot 3.
            if (this.reloadFullFbo) {
                val oldFbo = this.fullFbo
                if (oldFbo != null) {
                    this.reloadFullFbo = false

                    oldFbo.release()

                    val newFbo = FrameBuffer(cameraWidth, cameraHeight)
                    this.fullFbo = newFbo

                    // Input texture becomes fbo texture
                    if (this.pipeline != null) {
                        GlPipeline.bindTarget(newFbo)
                    }

                    this.pipeline?.drawTexture(frame.slot, 3)

                    this.matrixDirty = true
                }
            }

            // The inclusion zones are redrawn into a 512x512 bitmap on every pass. The bitmap is
            // uploaded to overlayFbo and drawn over fullFbo with a Y flip and a -90 degree turn.
            if (this.overlayActive && this.overlayFbo != null) {
                val overlay = this.zoneOverlay

                if (overlay != null && this.fullFbo != null) {
                    if (overlay.bitmap == null) {
                        overlay.bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                    }

                    val c = Canvas(overlay.bitmap!!)

                    // The bitmap is reused, so it is cleared to transparent first; otherwise
                    // removed zones would remain.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                    for (zone in overlay.zones!!) {
                        val dstPaint = Paint()
                        val p = Path()

                        dstPaint.color = Color.parseColor("#63BAC6")
                        dstPaint.style = Paint.Style.FILL

                        p.reset()

                        val points = zone!!.points

                        // Zones with no points are skipped. Zones other than INCLUSION still have
                        // their path built but are never painted.
                        if (points.size == 0) {
                            continue
                        }

                        p.moveTo(points[0]!!.x, points[0]!!.y)

                        for (i in 1 until points.size) {
                            val point = points[i]!!

                            p.lineTo(point.x, point.y)
                        }

                        p.close()

                        if (zone.type == ZoneType.INCLUSION) {
                            c.drawPath(p, dstPaint)
                        }
                    }

                    val bitmap = overlay.bitmap
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.overlayFbo!!.textureId)
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

                    val viewMatrix = FloatArray(16)
                    val projectionMatrix = FloatArray(16)
                    val modelMatrix = floatArrayOf(
                        1.0f, 0f, 0f, 0f,
                        0f, 1.0f, 0f, 0f,
                        0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 1f
                    )

                    Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 3.0f)
                    Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)

                    modelMatrix[5] *= -1.0f

                    Matrix.rotateM(modelMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f)

                    val renderer = this.pipeline
                    if (renderer != null) {
                        val mvpMatrix = FloatArray(16)
                        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0)

                        renderer.setMvpMatrix(mvpMatrix, 3)
                    }

                    if (this.pipeline != null) {
                        GlPipeline.bindTarget(this.fullFbo!!)
                    }

                    this.pipeline?.drawTexture(this.overlayFbo!!.textureId, 3)
                }
            }

            val detector = this.motionDetector
            val fullTexture = this.fullFbo!!.textureId
            val region = this.motionRegion
            // The shader chain runs only when the detector is enabled and in stage 1.
            if (detector.enabled) {
                val frameTexture = frame.slot
                if (detector.stage == 1) {
                    // If more than 0.2 s has passed since the last completed pass, a reset is
                    // requested, so stale history is not compared with the new frame.
                    if (System.nanoTime() - detector.startTime > 2E8.toLong()) {
                        detector.resetPending = true
                        detector.resetRequested.set(true)
                    }

                    val textures = detector.textureSlots
                    if (textures != null) {
                        // The chain needs at least six texture slots; with fewer, the pass is only
                        // logged.
                        if (textures.size() < 6) {
                            AppLogger.log(
                                "MotionDetector",
                                "textures size is less than 6 (${detector.textureSlots!!.size()})",
                                LogLevel.CRITICAL
                            )
                        } else if (detector.shaderManager != null) {
                            // The motion region from updateMotionRegion is rounded to whole pixels
                            // and copied into the detector's region only when it changed.
                            val viewport = detector.region!!
                            val left = Math.round((region["x1"] as Float?)!!)
                            val top = Math.round((region["y1"] as Float?)!!)
                            val right = Math.round((region["x2"] as Float?)!!)
                            val bottom = Math.round((region["y2"] as Float?)!!)

                            val changed = !(viewport.left == left && viewport.top == top &&
                                    viewport.right == right && viewport.bottom == bottom)

                            if (changed) {
                                viewport.left = left
                                viewport.top = top
                                viewport.right = right
                                viewport.bottom = bottom
                            }

                            // Rebuilds the crop matrix on a region change or a reset. It scales
                            // the detector frame so the region fills it, then centres the region
                            // in NDC. For example, a 1000-wide frame with left 100 and right 900
                            // gives a scale of 1.25 and a centre of 500, which maps to an X offset
                            // of 0.
                            if (changed || detector.resetPending) {
                                // Crop the detection input to the visible motion region
                                val regionScaleX = detector.frameWidth.toFloat() / (viewport.right - viewport.left)
                                val regionScaleY = detector.frameHeight.toFloat() / (viewport.bottom - viewport.top)
                                val translateY = -((viewport.top + viewport.bottom) * 0.5f / detector.frameHeight * 2.0f - 1.0f)

                                val viewMatrix = FloatArray(16)
                                val modelMatrix = floatArrayOf(
                                    1.0f, 0f, 0f, 0f,
                                    0f, 1.0f, 0f, 0f,
                                    0f, 0f, 1f, 0f,
                                    0f, 0f, 0f, 1f
                                )
                                val projectionMatrix = FloatArray(16)
                                Stack<Any>()
                                Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 3.0f)
                                Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)
                                Matrix.scaleM(modelMatrix, 0, regionScaleX, regionScaleY, 0.0f)
                                Matrix.translateM(
                                    modelMatrix,
                                    0,
                                    -((viewport.left + viewport.right) * 0.5f / detector.frameWidth * 2.0f - 1.0f),
                                    translateY,
                                    1.0f
                                )

                                val shader = detector.shaderManager
                                if (shader != null) {
                                    val mvpMatrix = FloatArray(16)
                                    Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                                    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0)

                                    // The program switch is made under the detector's glLock, and
                                    // vMatrix is then set on program handle 1.
                                    synchronized(shader.detector.glLock!!) {
                                        GLES20.glUseProgram(MotionShaderManager.programHandles[1])
                                    }

                                    GLES20.glUniformMatrix4fv(
                                        GLES20.glGetUniformLocation(MotionShaderManager.programHandles[1], "vMatrix"),
                                        1,
                                        false,
                                        mvpMatrix,
                                        0
                                    )

                                    synchronized(shader.detector.glLock!!) {
                                        GLES20.glUseProgram(0)
                                    }
                                }
                            }

                            val current = detector.textureSlots!!.get(detector.currentIndex)
                            if (current != null) {
                                val previous = detector.textureSlots?.get(detector.previousIndex)
                                if (previous != null) {
                                    if (detector.shaderManager != null) {
                                        MotionShaderManager.attachFramebuffer(current)
                                    }
                                    // The current frame and fullFbo are drawn into the current
                                    // slot with mode 1. On a pending reset the same draw also
                                    // fills the previous slot, so the first difference starts from
                                    // zero.
                                    detector.shaderManager?.draw(frameTexture, fullTexture, 1)

                                    if (detector.resetRequested.getAndSet(false)) {
                                        detector.resetTextures()
                                    }

                                    if (detector.resetPending) {
                                        if (detector.shaderManager != null) {
                                            MotionShaderManager.attachFramebuffer(previous)
                                        }
                                        detector.shaderManager?.draw(frameTexture, fullTexture, 1)
                                        detector.resetPending = false
                                    }

                                    val buffers = detector.textureSlots
                                    if (buffers != null) {
                                        val previousIndex = detector.previousIndex
                                        val previousBuffer = buffers.get(previousIndex)
                                        val previousTexture = detector.textureSlots?.get(previousIndex)?.textureId

                                        val currentIndex = detector.currentIndex
                                        detector.textureSlots?.get(currentIndex)
                                        val currentTexture = detector.textureSlots?.get(currentIndex)?.textureId

                                        val historyIndex = detector.historyIndex
                                        val historyBuffer = detector.textureSlots?.get(historyIndex)
                                        val historyTexture = detector.textureSlots?.get(historyIndex)?.textureId

                                        val diffIndex = detector.diffIndex
                                        val diffBuffer = detector.textureSlots?.get(diffIndex)
                                        val diffTexture = detector.textureSlots?.get(diffIndex)?.textureId

                                        val maskIndex = detector.maskIndex
                                        val maskBuffer = detector.textureSlots?.get(maskIndex)
                                        val maskTexture = detector.textureSlots?.get(maskIndex)?.textureId

                                        if (previousTexture != null && currentTexture != null && historyBuffer != null &&
                                            historyTexture != null && diffBuffer != null && diffTexture != null &&
                                            maskTexture != null && maskBuffer != null
                                        ) {
                                            if (detector.resetPending && previousBuffer != null) {
                                                if (detector.shaderManager != null) {
                                                    MotionShaderManager.attachFramebuffer(previousBuffer)
                                                }
                                                detector.shaderManager?.draw(currentTexture, -1, 0)
                                            }

                                            // The difference between previous and current goes to
                                            // the diff slot (mode 3). History and diff are
                                            // combined into mask (mode 4), mask is copied back
                                            // into history, and current is copied into previous
                                            // for the next pass.
                                            if (detector.shaderManager != null) {
                                                MotionShaderManager.attachFramebuffer(diffBuffer)
                                            }
                                            detector.shaderManager?.draw(previousTexture, currentTexture, 3)

                                            if (detector.resetPending) {
                                                if (detector.shaderManager != null) {
                                                    MotionShaderManager.attachFramebuffer(historyBuffer)
                                                }
                                                detector.shaderManager?.draw(diffTexture, -1, 0)
                                            }

                                            if (detector.shaderManager != null) {
                                                MotionShaderManager.attachFramebuffer(maskBuffer)
                                            }
                                            detector.shaderManager?.draw(historyTexture, diffTexture, 4)

                                            if (detector.shaderManager != null) {
                                                MotionShaderManager.attachFramebuffer(historyBuffer)
                                            }
                                            detector.shaderManager?.draw(maskTexture, -1, 0)

                                            if (detector.shaderManager != null) {
                                                MotionShaderManager.attachFramebuffer(previous)
                                            }
                                            detector.shaderManager?.draw(current.textureId, -1, 0)

                                            // The result is read back and the pass time stamped.
                                            // The sum of the sampled values is compared with the
                                            // threshold, and the trigger is logged only when
                                            // tryTrigger accepts it.
                                            detector.readPixels()
                                            detector.startTime = System.nanoTime()

                                            val total = detector.sinkSampledValues.sum()

                                            if (total > detector.threshold && detector.tryTrigger(RecordingSource.MOTION)) {
                                                AppLogger.log(
                                                    "MotionDetector",
                                                    "Motion detection triggered ($total)",
                                                    LogLevel.INFO
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                detector.rendering.get()
            }
        }

        // Zoom eases over 7 frames, from step 6 down to 0, using scale = target - (target - scale)
        // * step / 6. Step 6 keeps the scale, step 3 halves the remaining distance and step 0
        // lands on the target.
        val step = this.zoomAnimationStep
        if (step >= 0) {
            val mode = this.zoomState
            // On the first step, a zoomState at or below 0, or equal to 2, zooms back to 1x and
            // recomputes the motion region.
            if ((mode <= 0 || mode == 2) && step == 6) {
                this.targetScaleX = 1.0f
                this.targetScaleY = 1.0f
                updateMotionRegion()
            }

            val currentStep = this.zoomAnimationStep
            val progress = currentStep / 6.0f
            val targetX = this.targetScaleX
            this.scaleX = targetX - (targetX - this.scaleX) * progress
            val targetY = this.targetScaleY
            this.scaleY = targetY - (targetY - this.scaleY) * progress
            this.zoomAnimationStep = currentStep - 1
            this.matrixDirty = true
        }

        // Rebuilt only when something changed. Slot 1 gets the zoom scale alone; slot 0, the
        // display, also negates X for the mirror and rotates by displayRotation.
        if (this.matrixDirty) {
            this.matrixDirty = false

            val viewMatrix = FloatArray(16)
            val projectionMatrix = FloatArray(16)
            val modelMatrix = floatArrayOf(
                1.0f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            )
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 3.0f)
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)
            Matrix.scaleM(modelMatrix, 0, this.scaleX, this.scaleY, 0.0f)

            val renderer = this.pipeline
            if (renderer != null) {
                val mvpMatrix = FloatArray(16)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0)
                renderer.setMvpMatrix(mvpMatrix, 1)
            }

            val displayViewMatrix = FloatArray(16)
            val displayProjectionMatrix = FloatArray(16)
            val displayModelMatrix = floatArrayOf(
                1.0f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            )
            Matrix.orthoM(displayProjectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 3.0f)
            Matrix.setLookAtM(displayViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)
            if (isMirror) {
                Matrix.scaleM(displayModelMatrix, 0, -this.scaleX, this.scaleY, 0.0f)
            } else {
                Matrix.scaleM(displayModelMatrix, 0, this.scaleX, this.scaleY, 0.0f)
            }
            Matrix.rotateM(displayModelMatrix, 0, this.displayRotation.toFloat(), 0.0f, 0.0f, 1.0f)

            val displayRenderer = this.pipeline
            if (displayRenderer != null) {
                val mvpMatrix = FloatArray(16)
                Matrix.multiplyMM(mvpMatrix, 0, displayViewMatrix, 0, displayModelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, displayProjectionMatrix, 0, mvpMatrix, 0)
                displayRenderer.setMvpMatrix(mvpMatrix, 0)
            }
        }

        // Render active sink to remote viewers
        val viewer = this.remoteViewer
        // Remote viewers get the frame only while at least one peer is connected. It is drawn
        // through textureFrameHelper with the same transform and texture size used for the
        // encoder.
        if ((if (viewer != null) (viewer as RtcHandler).peers.size else 0) > 0) {
            try {
                val helper = this.textureFrameHelper
                if (helper != null) {
                    helper.drawTexture(this.rectDrawer, frame.slot, this.transformMatrix, this.textureWidth, this.textureHeight)
                }
            } catch (error: GlUtil.GlOutOfMemoryException) {
                (this.remoteViewer as RtcHandler?)?.disconnectAll()

                AppLogger.log("MediaHandler", "GlOOM RTC Exception: ${error.message}", LogLevel.CRITICAL)
            } catch (error: GLException) {
                // Can occur when renderer is paused
                // Can occur when focus is lost and regained

                (this.remoteViewer as RtcHandler?)?.disconnectAll()

                AppLogger.log(
                    "MediaHandler",
                    "processLiveCameraFrame remoteViewer GLException: ${error.message}",
                    LogLevel.CRITICAL
                )

                cameraFragment.runOnUi { MediaCallback(this, 4).invoke(it) }
            }
        }

        // The preview is drawn into previewFbo at camera size with MVP slot 0. Its texture is
        // returned only if the preview is still enabled after the draw; any exception falls
        // through to -1.
        if (this.previewEnabled) {
            val previewSurface = this.previewFbo
            if (previewSurface != null && this.pipeline != null) {
                try {
                    val previewTexture = previewSurface.textureId
                    if (this.pipeline != null) {
                        GLES20.glFramebufferTexture2D(
                            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_TEXTURE_2D, previewTexture, 0
                        )
                        GLES20.glViewport(0, 0, cameraWidth, cameraHeight)
                    }

                    this.pipeline?.drawTexture(frame.slot, 0)

                    if (this.previewEnabled) {
                        return previewTexture
                    }
                } catch (e: Exception) {
                }
            }
        }

        return -1
    }

    fun flushAudioSamples(flushTime: Long) {
        val queue = audioSampleQueue

        // Samples at or after flushTime go to the encoder; all older ones are dropped by the clear
        // below. For example, with flushTime at 5 s, samples from 4.9 s are dropped and those from
        // 5.1 s are sent.
        for (samples in queue) {
            if (samples.nanoTime >= flushTime) {
                mediaRecorder.encoderHandler?.post(DispatchRunnable(9, mediaRecorder, samples))
            }
        }

        queue.clear()
    }

    fun sendRecordingState() {
        val recordingState = JSONObject()

        val startTime = mediaRecorder.startTime
        // Elapsed recording time in ms, or -1 when not recording. The null peer id sends the value
        // to every peer.
        val elapsed = if (startTime == null) -1L else System.currentTimeMillis() - startTime

        recordingState.put("upd_recording_state", elapsed)

        (this.remoteViewer as RtcHandler?)?.sendDataChannelMessage(null, recordingState)
    }

    fun removeRemoteSink(sink: VideoSink) {
        this.remoteSinks.remove(sink)
        // The frame helper is released only when the last sink goes, so remaining viewers keep
        // theirs.
        if (this.remoteSinks.isEmpty()) {
            this.textureFrameHelper?.dispose()
            this.textureFrameHelper = null
        }

        val breadcrumb = Breadcrumb()
        breadcrumb.category = "MediaHandler"
        breadcrumb.message = "remotePreviewStop"
        breadcrumb.level = SentryLevel.INFO
        Sentry.addBreadcrumb(breadcrumb)

        this.remotePreviewActive = false

        // Calls updateRecordingConfig, which posts a recorder update only when motion detection is
        // enabled.
        updateRecordingConfig()
    }

    fun addSnapshotCallback(callback: (Any?) -> Any?) {
        synchronized(this.snapshotCallbacks) {
            this.snapshotCallbacks.add(callback)
        }
    }

    fun setLowLight(flag: Boolean) {
        // Nothing happens when the setting already matches. Turning it off also clears forced low
        // light; the new value is then sent to every peer.
        if (LocalDevice.get().autoLowLight == flag) {
            return
        }

        if (flag) {
            AppHelper.getInstance().deviceHandler.getSelfDevice().autoLowLight = true
        } else {
            AppHelper.getInstance().deviceHandler.getSelfDevice().autoLowLight = false
            setForcedLowLight(false)
        }

        val message = JSONObject()
        message.put("upd_low_light", flag)

        (remoteViewer as RtcHandler?)?.sendDataChannelMessage(null, message)
    }

    /**
     * Fits the camera aspect ratio inside the view, as on screen, and stores the visible rectangle
     * in view pixels. For example, a 1080x1920 view with a 1280x960 camera (aspect 1.333) gives
     * top = (1920 - 810) / 2 = 555, bottom = 1365, left = 0 and right = 1080.
     */
    fun updateMotionRegion() {
        val width = this.viewWidth
        val height = this.viewHeight
        val aspect = this.cameraWidth.toFloat() / this.cameraHeight

        var left = 0.0f
        val top: Float
        val right: Float
        val bottom: Float

        if (width.toFloat() / height > aspect) {
            left = (width - height * aspect) * 0.5f
            right = width - left
            bottom = height.toFloat()
            top = 0.0f
        } else {
            top = (height - width / aspect) * 0.5f
            right = width.toFloat()
            bottom = height - top
        }

        this.motionRegion["x1"] = left
        this.motionRegion["y1"] = top
        this.motionRegion["x2"] = right
        this.motionRegion["y2"] = bottom
    }

    fun setForcedLowLight(forceLowLight: Boolean) {
        // Unchanged values are ignored. Peers are told before the field changes.
        if (this.forceLowLight == forceLowLight) {
            return
        }

        val message = JSONObject()
        message.put("upd_forced_lowlight", forceLowLight)

        (this.remoteViewer as RtcHandler?)?.sendDataChannelMessage(null, message)
        this.forceLowLight = forceLowLight
    }

    fun refreshOverlay() {
        // Calls extendCooldown with 1 s, then reloads the overlay's zones. The overlay stays
        // active only with at least one zone and a zoneOverlay present.
        this.engineManager.extendCooldown(1000L, null)

        val zones = AppHelper.getInstance().deviceHandler.getSelfDevice().getDzArray()

        this.zoneOverlay?.reload()

        var enabled = true
        if (zones == null || zones.length() <= 0 || this.zoneOverlay == null) {
            // Switching from active to inactive flags fullFbo for a rebuild, so the old zone
            // drawing leaves the motion input.
            if (this.overlayActive) {
                this.reloadFullFbo = true
            }
            enabled = false
        }
        this.overlayActive = enabled
    }

    fun setPreviewEnabled(enabled: Boolean) {
        AppLogger.log("MediaHandler", "setPreviewEnabled: $enabled", LogLevel.INFO)

        this.previewEnabled = enabled

        // The preview setup task (case 0) is posted only when enabling and when both the camera
        // host and the processor exist.
        if (enabled && this.cameraHost != null && this.cameraProcessor != null) {
            this.msgHandler.post(AppComponents(this, 0))
        }
    }

    fun updateRecordingConfig() {
        // The encoder is told to enable its recording config only when motion detection is on;
        // onDeviceAdded posts the disabling call itself.
        if (LocalDevice.get().mdEnabled) {
            mediaRecorder.encoderHandler!!.post(UiActionTask(0, mediaRecorder, true))
        }
    }

    fun toggleFlashlight() {
        if (cameraProcessor == null) {
            return
        }

        val available = isFlashAvailable(true)
        val cameraFragment: CameraFragment = this.cameraFragment

        if (!available) {
            // Without any flash, the fragment shows case 4 on the UI thread and nothing changes.
            cameraFragment.requireActivity().runOnUiThread(AppComponents(this, 4))

            return
        }

        val on = Ref.BooleanRef()
        // The new state is the opposite of the current one. It is held in a Ref so the UI lambda
        // below sees the same value.
        on.element = !this.isFlashOn

        // A hardware flash changes the repeating capture request; it is applied only while a
        // capture session and a camera device are open. Otherwise the screen flash is switched by
        // the fragment.
        if (isFlashAvailable(false)) {
            val camera = this.cameraProcessor
            if (camera != null) {
                val enable = on.element
                val renderer = camera as CameraRenderer
                if (renderer.captureSession != null && renderer.cameraDevice != null) {
                    renderer.flashEnabled = enable
                    if (enable) {
                        renderer.requestBuilder!!.set(CaptureRequest.FLASH_MODE, 2)
                    } else {
                        renderer.requestBuilder!!.set(CaptureRequest.FLASH_MODE, 0)
                    }
                    try {
                        renderer.captureSession!!.setRepeatingRequest(renderer.requestBuilder!!.build(), null, null)
                    } catch (e: CameraAccessException) {
                        AppLogger.log(
                            "CameraRenderer",
                            "setCameraFlashMode CameraAccessException ${e.message}",
                            LogLevel.CRITICAL
                        )
                    } catch (e: IllegalStateException) {
                        AppLogger.log(
                            "CameraRenderer",
                            "setCameraFlashMode IllegalStateException ${e.message}",
                            LogLevel.CRITICAL
                        )
                    }
                }
            }
        } else {
            cameraFragment.runOnUi(FragmentStorageAction(cameraFragment, 3))
        }

        cameraFragment.updateControls()

        val flashlight = JSONObject()
        flashlight.put("upd_flashlight", on.element)

        (this.remoteViewer as RtcHandler?)?.sendDataChannelMessage(null, flashlight)

        // prevent new brightness readings while the flash state settles
        this.nextBrightnessCheck = System.currentTimeMillis() + 1000L

        // Calls extendCooldown with 2.5 s for the detection camera, so the sudden light change is
        // not taken as motion.
        engineManager.extendCooldown(2500L, CameraType.DETECTION_CAMERA)

        cameraFragment.runOnUi { UiActionLambda(7, this, on).invoke(it) }
    }

    fun updateRotation() {
        // Maps the sensor's orientation codes to degrees. Unknown codes and -1 map to 0.
        val rotationIndex = when (sensorTracker.orientation) {
            -1 -> 0
            1 -> 90
            4 -> 180
            2 -> 270
            else -> 0
        }

        if (this.rotationDegrees == rotationIndex) {
            return
        }

        this.rotationDegrees = rotationIndex
    }

    @Synchronized
    fun updateTransform() {
        if (this.isRecording) {
            return
        }

        val previousRotation = this.cameraRotation
        val sensorOrientation = cameraProcessor!!.sensorOrientation
        // The sensor orientation is combined with the device rotation. For example, a
        // rotationDegrees of 0 and a sensor of 90 give 0; with mirroring, even results get 180
        // added, giving 180 here.
        var targetRotation = (this.rotationDegrees - 90) + sensorOrientation

        this.cameraRotation = targetRotation

        // mirror face should be corrected for cropping
        if (this.isMirror && targetRotation % 180 == 0) {
            targetRotation += 180

            this.cameraRotation = targetRotation
        }

        // Negative results are wrapped up into 0 to 359. For example, a rotationDegrees of 0 and a
        // sensor of 0 give -90, which becomes 270.
        while (this.cameraRotation < 0) {
            this.cameraRotation += 360
        }
        val rotation = this.cameraRotation

        val degrees = this.rotationDegrees
        // At 90 or 270 degrees the texture and crop sizes swap width and height. For example, the
        // SD crop 480x360 becomes 360x480.
        this.textureWidth = if (degrees % 180 == 0) this.displayWidth else this.displayHeight
        this.textureHeight = if (degrees % 180 == 0) this.displayHeight else this.displayWidth
        this.cropWidth = if (degrees % 180 == 0) this.altWidth else this.altHeight
        this.cropHeight = if (degrees % 180 == 0) this.altHeight else this.altWidth

        // The transform matrix and watermark are rebuilt only on a real change in rotation.
        if (previousRotation != rotation) {
            this.watermarkDirty = true

            val scaledMatrix = android.graphics.Matrix()
            scaledMatrix.preTranslate(0.5f, 0.5f)
            scaledMatrix.preRotate(rotation.toFloat())
            scaledMatrix.preTranslate(-0.5f, -0.5f)

            this.transformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(scaledMatrix)
        }
    }

    override fun onDataChannelClosed(peerUuid: String) {
    }

    override fun onConnected() {
    }

    override fun onDataChannelMessage(peerUuid: String, obj: JSONObject) {
        val manualReceiver: DetectorBase = this.recordingController

        try {
            // A hangup disconnects only that peer and ignores any other keys in the same message.
            if (obj.has("p2p_hangup")) {
                (remoteViewer as RtcHandler?)?.disconnectPeer(peerUuid)
                return
            }

            if (obj.has("set_flashlight")) {
                toggleFlashlight()
            }

            if (obj.has("set_forced_lowlight")) {
                // This key always forces low light on; it does not toggle.
                setForcedLowLight(true)

                cameraFragment.updateControls()
            }

            if (obj.has("switch_camera")) {
                switchCamera()
            }

            if (obj.has("set_low_light")) {
                // Toggles the stored auto-low-light setting.
                setLowLight(!AppHelper.getInstance().deviceHandler.getSelfDevice().autoLowLight)
            }

            if (obj.has("set_recording_state")) {
                // Toggles manual recording: it is stopped when active and triggered as MANUAL
                // otherwise.
                if (manualReceiver.isActive()) {
                    manualReceiver.stopIfActive()
                } else {
                    manualReceiver.tryTrigger(RecordingSource.MANUAL)
                }
            }

            if (obj.has("focus_camera")) {
                val data = obj.getJSONObject("focus_camera")

                // Missing coordinates default to the centre (0.5). ignoreOrientation is true, so
                // focusAt maps the point with cameraRotation.
                this.focusAt(
                    if (data.has("x")) data.getDouble("x").toFloat() else 0.5f,
                    if (data.has("y")) data.getDouble("y").toFloat() else 0.5f,
                    true
                )
            }

            // Replies to every get_ key are gathered into one message and sent only to the peer
            // that asked, and only when there is something to send.
            val message = JSONObject()

            if (obj.has("get_flashlight")) {
                message.put("upd_flashlight_available", isFlashAvailable(true))
                message.put("upd_flashlight", this.isFlashOn)
            }

            if (obj.has("get_recording_state")) {
                val startTime = mediaRecorder.startTime
                val recordingState = if (startTime == null) -1L else System.currentTimeMillis() - startTime

                message.put("upd_recording_state", recordingState)
            }

            if (obj.has("get_low_light")) {
                message.put("upd_low_light", AppHelper.getInstance().deviceHandler.getSelfDevice().autoLowLight)
            }
            if (obj.has("get_forced_lowlight")) {
                message.put("upd_forced_lowlight", this.forceLowLight)
            }

            if (message.length() > 0) {
                (remoteViewer as RtcHandler?)?.sendDataChannelMessage(peerUuid, message)
            }
        } catch (e: Exception) {
            // Any malformed message is logged, and the keys after the failing one are skipped.
            AppLogger.log("MediaHandler", "onPeerDataChannelMessage exception ${e.message}", LogLevel.CRITICAL)
        }
    }

    override fun onAudioState(on: Boolean) {}

    override fun onAudioSamples(audioSample: JavaAudioDeviceModule.AudioSamples) {
        // Each batch is handed to msgHandler as a task, so queueing and encoding happen off the
        // audio callback thread.
        val task = TaskRunnable(12, this, audioSample)
        msgHandler.post(task)
    }

    override fun onDeviceAdded(device: Device) {
        cameraFragment.updateControls()

        cameraFragment.updateDeviceSettings()

        // Mirrors the motion-detection setting into the recorder, posting true via
        // updateRecordingConfig or false directly.
        if (LocalDevice.get().mdEnabled) {
            updateRecordingConfig()
        } else {
            mediaRecorder.encoderHandler!!.post(UiActionTask(0, mediaRecorder, false))
        }

        if (cameraProcessor != null) {
            refreshOverlay()
        }

        // A different quality or recording interval restarts through CameraDelayedTask case 2 on
        // the UI thread. The return makes sure it is posted only once when both differ.
        if (currentQuality != device.videoQuality) {
            cameraFragment.requireActivity().runOnUiThread(CameraDelayedTask(cameraFragment, 2))
            return
        }
        if (device.historicalRecordTime != recordingInterval) {
            cameraFragment.requireActivity().runOnUiThread(CameraDelayedTask(cameraFragment, 2))
        }
    }

    override fun onNetworkOnline() {
        if (this.wasOnline) {
            cameraFragment.setConnectionState(ConnectionState.ONLINE)
        }
    }

    override fun onNetworkConnecting(uuid: String) {}

    override fun onPeerHangup(peerUuid: String) {}

    override fun onEvent(eventType: MessageType, data: String) {}

    override fun onConnected(peerUuid: String) {
        // The peer count goes to the fragment's UI handler as peerCountMessage. Both this and
        // onDisconnected require remoteViewer to be set.
        val size = (this.remoteViewer!! as RtcHandler).peers.size

        val handler = cameraFragment.uiHandler
        if (handler != null) {
            handler.obtainMessage(cameraFragment.peerCountMessage, size)?.sendToTarget()
        }
    }

    override fun onFailed(peerUuid: String) {}

    override fun onConnecting(peerUuid: String) {}

    override fun onDataChannelOpen(peerUuid: String) {}

    override fun onClosed(peerUuid: String) {}

    override fun onTimeSync(offset: Long) {}

    override fun onDisconnected(peerUuid: String) {
        val size = (this.remoteViewer!! as RtcHandler).peers.size

        val handler = cameraFragment.uiHandler
        if (handler != null) {
            handler.obtainMessage(cameraFragment.peerCountMessage, size)?.sendToTarget()
        }

        // When the last peer leaves, an active manual recording started remotely is stopped.
        if (size == 0) {
            val controller: DetectorBase = this.recordingController
            if (controller.isActive()) {
                controller.stopIfActive()
            }
        }
    }

    override fun onRetry() {
        // A retry from the connection layer is handled on the UI thread by MediaCallback case 2.
        cameraFragment.runOnUi { MediaCallback(this, 2).invoke(it) }
    }

    override fun onRefresh() {}

    fun switchCamera() {
        if (this.isRecording) {
            // While recording, the pause time is stored in microseconds so the recorder can bridge
            // the gap while cameras change.
            this.mediaRecorder.pauseTimestamp = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())
        }

        // Every active detection is cancelled, so the camera change does not set one off.
        for (detector in engineManager.detectors) {
            if (detector.isActive()) {
                detector.cancelDetection()
            }
        }

        val cameraIdList: Array<String> = try {
            val cameraManager =
                cameraFragment.requireContext().getSystemService("camera") as CameraManager
            val ids = cameraManager.cameraIdList

            if (ids.isEmpty()) {
                AppLogger.log(
                    "MediaHandler",
                    "cameraIdList is empty! cannot switch to another camera.",
                    LogLevel.WARNING
                )

                return
            }
            ids
        } catch (e: CameraAccessException) {
            AppLogger.log("MediaHandler", "cycleCamera CameraAccessException ${e.message}", LogLevel.CRITICAL)

            return
        }

        if (this.isFlashOn) {
            toggleFlashlight()
        }

        var nextCameraId = cameraProcessor!!.cameraIndex

        // Cycles through the camera ids. For example, with 2 cameras, index 0 goes to 1 and index
        // 1 wraps to 0; an index out of range also restarts at 0.
        if (nextCameraId >= 0 && nextCameraId < cameraIdList.size - 1) {
            nextCameraId++
        } else {
            nextCameraId = 0
        }

        // The chosen id is saved, presumably so that later starts can pick it up.
        SharedPrefs.put(MetricKey.DEVICE_INFO, "cameraId", nextCameraId)

        // Only one switch runs at a time. Setting targetCamera makes renderFrame drop the next
        // frame, and the camera is released and the encoder stopped after 3 s before message 2
        // opens the new id.
        if (this.targetCamera == null) {
            AppLogger.log("MediaHandler", StringFormat.concat("switchToCameraWithId: ", nextCameraId), LogLevel.INFO)

            this.targetCamera = nextCameraId

            cameraProcessor?.releaseCamera()
            stopEncoder2(3000)

            this.msgHandler.sendMessage(this.msgHandler.obtainMessage(2, nextCameraId))
        }
    }

    fun destroy() {
        try {
            val viewer = this.remoteViewer
            if (viewer != null) {
                (viewer as RtcHandler).disconnectAll()

                // Each sink is removed through removeRemoteSink, so the frame helper is disposed
                // and the state reset, before the peer factory stops.
                for (sink in this.remoteSinks) {
                    this.removeRemoteSink(sink)
                }

                (this.remoteViewer as RtcHandler?)?.stopFactory()
                this.remoteViewer = null
            }

            // The remaining teardown (case 1) runs on its own thread rather than the caller's.
            Thread(AppComponents(this, 1)).start()
        } catch (e: Exception) {
            AppLogger.log("MediaHandler", "destroy Exception ${e.message}", LogLevel.CRITICAL)
        }
    }

    override fun onError(errorStr: String) {
    }

    override fun onLog(log: String) {
        DiagnosticLog.log(log)
    }

    override fun onDeviceUpdated(device: Device) {}

    override fun onDeviceRemoved(uuid: String) {}

    override fun onEventData(eventType: MessageType, data: Array<Any?>) {
        when (eventType.ordinal) {
            7 -> {
                val message = data[0] as JSONObject

                (remoteViewer as RtcHandler?)?.setCandidate2(message)
            }

            8 -> {
                val message = data[0] as JSONObject

                // An offer without a uuid is ignored. Otherwise the peer is created first and then
                // given the session description.
                if (!message.has("uuid")) {
                    return
                }

                val uuid = message.getString("uuid")

                (remoteViewer as RtcHandler?)?.initPeer(uuid)
                (remoteViewer as RtcHandler?)?.setSessionDescription(message)

                eglContext
            }

            16 -> {
                // Event 16 is throttled to one signalling-config request per 10 s.
                if (this.lastSignalConfigTime + this.signalConfigInterval > System.currentTimeMillis()) {
                    return
                }
                this.msgHandler.sendEmptyMessage(6)
            }

            23 -> {
                val fragment = this.cameraFragment
                // The app's activities are finished only while the activity is neither destroyed
                // nor finishing.
                if (!fragment.requireActivity().isDestroyed && !fragment.requireActivity().isFinishing) {
                    fragment.requireActivity().finishAffinity()
                }
            }

            else -> {}
        }
    }

    fun startRecording(userType: CameraType, recordType: RecordingSource) {
        // A snapshot is queued first, carried out by case 1 on the next processFrame call; then
        // the source is recorded and the fragment notified.
        this.addSnapshotCallback(MediaCallback(this, 1))

        this.mediaRecorder.sources.add(recordType)

        cameraFragment.onRecordingStarted(userType)
    }

    fun focusAt(x: Float, y: Float, ignoreOrientation: Boolean) {
        // With ignoreOrientation, cameraRotation maps the point; otherwise the sensor orientation
        // does, or 0 when there is no camera.
        val rotation = if (ignoreOrientation) {
            cameraRotation
        } else {
            cameraProcessor?.sensorOrientation ?: 0
        }

        var focusX = x
        var focusY = y

        // Turns a view point into sensor coordinates. For example, at 90 degrees a tap at (0.2,
        // 0.7) becomes (0.7, 0.8); 0 and any other value leave the point unchanged.
        when (rotation) {
            90 -> {
                focusX = y
                focusY = 1 - x
            }

            180 -> {
                focusX = 1 - x
                focusY = 1 - y
            }

            270 -> {
                focusX = 1 - y
                focusY = x
            }
        }

        cameraProcessor?.triggerAutoFocus2(focusX, focusY)

        // Calls extendCooldown with 5 s so the refocus is not read as motion.
        engineManager.extendCooldown(5000L, null)
    }

    // When the recording being started began, in System.nanoTime; EncoderInitializer moves it back over the buffered samples.
    @JvmField var recordingStartNanos = 0L

    // Whether recording a detection needs a premium account; nothing sets it, so free accounts record too (30 s cap).
    @JvmField var requiresPremium = false

    // While set, audio samples go straight to the recorder instead of the pre-record queue.
    @JvmField var detectionEnabled = false


    // When the last thumbnail was sent, in ms; a thumbnail's longer side is scaled down to fallbackHeight.
    @JvmField var lastThrottleMs = 0L
    /**
     * The longer side of a thumbnail is limited to this many pixels.
     */
    @JvmField val fallbackHeight = 640
}
