/*
 * Drives one camera2 device for a live preview: it opens a camera chosen by index, picks a preview
 * size, builds a repeating preview request, and reacts to tap-to-focus and low-light changes. The
 * usual order is openCamera, then setPreviewSize, which leads into createCameraPreviewSession2.
 * Once the session exists, startRepeatingCapture, triggerAutoFocus2 and applyLowLightMode reissue
 * the repeating request. closeCamera2 tears everything down. Opening, session creation and closing
 * all guard the device, session and surface with the shared cameraLock semaphore. All camera
 * callbacks are delivered on backgroundHandler or on an executor over backgroundThread.
 */
package app.camera

import app.render.CameraController
import app.render.CameraHost
import app.ui.AppHelper
import androidx.core.os.ExecutorCompat
import logging.Logger2
import logging.LogLevel
import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START
import android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_AUTO
import android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_IDLE
import android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER
import android.hardware.camera2.CaptureRequest.CONTROL_AE_REGIONS
import android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE
import android.hardware.camera2.CaptureRequest.CONTROL_AF_REGIONS
import android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Holds the camera2 state for one opened device; most fields are read and written here and by the
 * device, session and capture callback objects that receive this instance.
 */
class CameraRenderer(h: CameraHost) : CameraController(h) {
    @JvmField var cameraDevice: CameraDevice? = null
    @JvmField var captureSession: CameraCaptureSession? = null
    var requestBuilder: CaptureRequest.Builder? = null
    var backgroundHandler: Handler? = null
    /**
     * Must be initialised before any method here runs; closeCamera2 and setPreviewSize read it
     * before any other check, so an unset lock throws UninitializedPropertyAccessException.
     */
    lateinit var cameraLock: Semaphore
    @JvmField var previewSurface: Surface? = null
    /**
     * Reset to false each time a FULL-level repeating request is started.
     */
    @JvmField var captureStarted = false
    @JvmField var afTriggered = false
    @JvmField var aePrecaptureTriggered = false
    /**
     * Wall-clock time in milliseconds at which the non-FULL repeating request was last started.
     */
    @JvmField var legacyStartTime = 0L
    /**
     * True only while closeCamera2 is inside its try block; setPreviewSize and a second
     * closeCamera2 return early while it is set.
     */
    @JvmField var closing = false
    @JvmField var closed = false
    var cameraId: String? = null
    var cameraCharacteristics: CameraCharacteristics? = null
    /**
     * Raw INFO_SUPPORTED_HARDWARE_LEVEL value; only an exact match with FULL selects
     * captureCallback in startRepeatingCapture.
     */
    var hardwareLevel = 0
    @JvmField var previewSize: Size? = null
    var backgroundThread: HandlerThread? = null
    @JvmField var autoFocusSupported = false
    /**
     * Stay 0 until openCamera finds a fixed 15, 24 or 30 fps range; startRepeatingCapture applies
     * a target range only when both are equal and positive.
     */
    @JvmField var fpsLower = 0
    @JvmField var fpsUpper = 0
    /**
     * Last normalised tap point handed to triggerAutoFocus2, on a 0 to 1 scale of the sensor's
     * active array.
     */
    @JvmField var focusX = 0f
    @JvmField var focusY = 0f

    @JvmField var captureCallback: CameraCaptureCallback? = null
    @JvmField var legacyCaptureCallback: CameraCaptureCallback? = null

    /**
     * Returns at once when no device is open or a close is already running. Resources are closed
     * in order: session first, then device, then surface. closed is set only when the permit was
     * actually acquired. So an interrupted acquire leaves closed untouched, releases nothing, and
     * rethrows as RuntimeException.
     */
    override fun closeCamera2() {
        Logger2.log(TAG, "closeCamera()", LogLevel.INFO)
        val cameraOpenCloseLock = cameraLock
        if (null == cameraDevice) {
            return
        }
        if (closing) {
            return
        }
        var acquired = false
        try {
            closing = true
            cameraOpenCloseLock.acquire()
            acquired = true
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            previewSurface?.release()
            previewSurface = null
        } catch (e: InterruptedException) {
            Logger2.log(TAG, "closeCamera() Interrupted " + e.message, LogLevel.CRITICAL)
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            if (acquired) cameraOpenCloseLock.release()
            closing = false
            if (acquired) closed = true
        }
    }

    /**
     * The !! turns a missing characteristics object or key into a NullPointerException, which the
     * catch turns into -1. Callers can therefore treat -1 as unknown, distinct from the FRONT,
     * BACK and EXTERNAL constants.
     */
    override fun getLensFacing(): Int {
        var lensFacing = -1
        try {
            lensFacing = cameraCharacteristics?.get(CameraCharacteristics.LENS_FACING)!!
        } catch (e: Exception) {
            // Falls back to -1
        }
        return lensFacing
    }

    override fun getSensorOrientation(): Int {
        // Falls back to 0 degrees when characteristics are not loaded.
        return cameraCharacteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    }

    /**
     * Returns false for an empty or too-short id list and for each caught exception type, so
     * callers see a boolean rather than an exception. CameraManager.openCamera returns before the
     * device exists; the device itself arrives later through the state callback on
     * backgroundHandler. The characteristics reads below can therefore run before that callback.
     */
    override fun openCamera(cameraIndex: Int): Boolean {
        try {
            val cameraManager = cameraManager
            val cameraIds = cameraManager.cameraIdList
            if (cameraIds.size == 0) {
                Logger2.log(TAG, "No cameras detected by the cameraManager", LogLevel.CRITICAL)
                return false
            }
            if (cameraIndex >= cameraIds.size) {
                Logger2.log(TAG, "openCamera Provided cameraId out of range $cameraIndex", LogLevel.CRITICAL)
                return false
            }
            // cameraIndex is only checked against the upper bound; a negative index throws
            // ArrayIndexOutOfBoundsException, which the RuntimeException catch turns into false.
            cameraId = cameraIds[cameraIndex]
            try {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId!!)
            } catch (e: AssertionError) {
                Logger2.log(TAG, "cameraCharacteristics AssertionError " + e.message, LogLevel.CRITICAL)
                return false
            }
            // The permit taken here is released in this method only if openCamera throws.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Logger2.log(TAG, "Time out waiting to lock camera opening.", LogLevel.CRITICAL)
                return false
            }
            Logger2.log(TAG, "Opening camera: $cameraId", LogLevel.INFO)
            try {
                cameraManager.openCamera(cameraId!!, CameraDeviceStateCallback(this, cameraIndex), backgroundHandler)
            } catch (e: Exception) {
                cameraLock.release()
                throw e
            }

            // Save some relevant particulars of the camera
            val fpsRanges = cameraCharacteristics!!.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!
            hardwareLevel = cameraCharacteristics!!.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!
            // 15 fps wins as soon as it is seen, because of the break. Between 24 and 30, the
            // later one in the list wins. For example, the list [15,30], [24,24], [30,30] ends
            // with 30/30, while [30,30], [15,15] ends with 15/15. If no fixed range matches, the
            // fps fields keep their earlier values.
            for (range in fpsRanges) {
                if (range.lower == 15 && range.upper == 15) {
                    fpsLower = 15
                    fpsUpper = 15
                    break
                } else if (range.lower == 24 && range.upper == 24) {
                    fpsLower = 24
                    fpsUpper = 24
                } else if (range.lower == 30 && range.upper == 30) {
                    fpsLower = 30
                    fpsUpper = 30
                }
            }

            // Reset before scanning so a camera without CONTROL_AF_MODE_AUTO leaves tap-to-focus
            // disabled.
            autoFocusSupported = false
            val afAvailableModes = cameraCharacteristics!!.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)!!
            for (afAvailableMode in afAvailableModes) {
                if (afAvailableMode == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    autoFocusSupported = true
                    break
                }
            }

            val msg = StringBuilder()
            msg.append("Available camera fps ranges: ")
            for (range in fpsRanges) {
                msg.append("$range, ")
            }
            Logger2.log(TAG, msg.toString(), LogLevel.INFO)
        } catch (e: CameraAccessException) {
            Logger2.log(TAG, "openCamera CameraAccessException ${e.message}", LogLevel.CRITICAL)
            return false
        } catch (e: IllegalArgumentException) {
            Logger2.log(TAG, "openCamera IllegalArgumentException ${e.message}", LogLevel.CRITICAL)
            return false
        } catch (e: SecurityException) {
            Logger2.log(TAG, "openCamera SecurityException ${e.message}", LogLevel.CRITICAL)
            return false
        } catch (e: InterruptedException) {
            Logger2.log(TAG, "openCamera InterruptedException ${e.message}", LogLevel.CRITICAL)
            return false
        } catch (e: RuntimeException) {
            Logger2.log(TAG, "openCamera RuntimeException ${e.message}", LogLevel.CRITICAL)
            return false
        }
        return true
    }

    /**
     * Returns early when a close is in progress. The new size is copied into previewWidth and
     * previewHeight even if chooseOptimalSize fails, as long as an earlier previewSize exists.
     */
    override fun setPreviewSize(width: Int, height: Int) {
        val cameraOpenCloseLock = cameraLock
        if (closing) {
            return
        }
        Logger2.log(TAG, "setCameraPreviewSize($width x $height)", LogLevel.INFO)
        try {
            cameraOpenCloseLock.acquire()
            val success = chooseOptimalSize(width, height)
            previewSize?.let {
                previewWidth = it.width
                previewHeight = it.height
            }
            if (!success) {
                cameraOpenCloseLock.release()
                return
            }
            // An existing session is closed so the session created next can use the new buffer
            // size. createCameraPreviewSession2 refuses to run while captureSession is non-null.
            if (captureSession != null) {
                Logger2.log(TAG, "setCameraPreviewSize: Closing existing previewSession", LogLevel.INFO)
                captureSession!!.close()
                captureSession = null
            }
            // The permit is returned before createCameraPreviewSession2 so that method can acquire
            // its own, rather than wait on the one this method holds.
            cameraOpenCloseLock.release()
            createCameraPreviewSession2()
        } catch (e: InterruptedException) {
            Logger2.log(TAG, "setCameraPreviewSize: InterruptedException: ${e.message}", LogLevel.CRITICAL)
            throw RuntimeException("setCameraPreviewSize: InterruptedException", e)
        }
    }

    /**
     * Trigger Auto Focus and Auto Exposure to the given normalized point of the view
     */
    override fun triggerAutoFocus2(x : Float?, y : Float?)
    {
        Logger2.log(TAG, "triggerAutoFocus(x: $x y: $y)", LogLevel.INFO)
        // Each guard returns silently. In those cases the focus point is not stored and no request
        // is sent.
        if(hardwareLevel < 0)
            return
        if(!autoFocusSupported) return
        if(cameraDevice == null) return

        // A null x or y throws NullPointerException here, outside the try, so it reaches the
        // caller.
        focusX = x!!
        focusY = y!!

        // A region type is metered only when the camera reports at least one supported region of
        // that kind. If neither kind is supported, nothing is sent.
        var afEnabled = (cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0) >= 1
        var aeEnabled = (cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0) >= 1

        if(!afEnabled && !aeEnabled) return
        try
        {
            val meteringRectangle = buildMeteringRectangle(focusX, focusY) // Computed limits to avoid out of bounds exception
            if(afEnabled)
            {
                //Trigger
                requestBuilder!!.set(CONTROL_AF_REGIONS, arrayOf(meteringRectangle!!))
                requestBuilder!!.set(CONTROL_AF_MODE, CONTROL_AF_MODE_AUTO)
                requestBuilder!!.set(CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_START)
                afTriggered = true
            }
            if(aeEnabled)
            {
                //Trigger
                requestBuilder!!.set(CONTROL_AE_REGIONS, arrayOf(meteringRectangle!!))
                requestBuilder!!.set(CONTROL_AE_PRECAPTURE_TRIGGER, CONTROL_AE_PRECAPTURE_TRIGGER_START)
                aePrecaptureTriggered = true
            }
            // The START triggers go out in a single capture. The triggers are then set back to
            // IDLE before the repeating request is rebuilt, so later repeated frames do not fire
            // the trigger again. A null requestBuilder or captureSession throws
            // NullPointerException, which the generic catch logs.
            captureSession!!.capture(requestBuilder!!.build(), captureCallback, backgroundHandler)
            if(afEnabled)
                requestBuilder!!.set(CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_IDLE)
            if (aeEnabled)
                requestBuilder!!.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
            captureSession!!.setRepeatingRequest(requestBuilder!!.build(), captureCallback, backgroundHandler)
        } catch (e: CameraAccessException)
        {
            Logger2.log(TAG, "triggerAutoFocus: CameraAccessException", LogLevel.CRITICAL)
        } catch (e: Exception)
        {
            Logger2.log(TAG, "triggerAutoFocus: Exception", LogLevel.CRITICAL)
        }
    }

    /**
     * Maps a normalised point onto SENSOR_INFO_ACTIVE_ARRAY_SIZE and builds a box of up to 200 by
     * 200 pixels around it, clamped to the array edges. For an active array of 4000x3000 at the
     * origin, the point (0.5, 0.5) gives centre 2000,1500 and rect 1900,1400,2100,1600. The point
     * (0.01, 0.5) gives centre x 40, so left becomes -60, clamped to 0, and the rect runs from 0
     * to 140 in x. If characteristics are missing, the NullPointerException is not caught here and
     * reaches the caller.
     */
    fun buildMeteringRectangle(x: Float, y: Float): MeteringRectangle?
    {
        var meteringRectangle: MeteringRectangle? = null
        Logger2.log(TAG, "area x, y $x  $y", LogLevel.INFO)
        try
        {
            val sensorArraySize: Rect =
                cameraCharacteristics!!.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
            val width: Int = (sensorArraySize.width() * x).toInt()
            val height: Int = (sensorArraySize.height() * y).toInt()
            val delta = 100
            var left = width - delta
            if(left < sensorArraySize.left) left = sensorArraySize.left
            var top = height - delta
            if(top < sensorArraySize.top) top = sensorArraySize.top
            var right = width + delta
            if(right > sensorArraySize.right) right = sensorArraySize.right
            var bottom = height + delta
            if(bottom > sensorArraySize.bottom) bottom = sensorArraySize.bottom

            val newRect = Rect(left, top, right, bottom)
            meteringRectangle = MeteringRectangle(newRect, MeteringRectangle.METERING_WEIGHT_MAX)

        } catch (e: CameraAccessException) {
            Logger2.log(TAG, "autoFocusRegions CameraAccessException ${e.message}", LogLevel.CRITICAL)
        }
        return meteringRectangle
    }

    /**
     * Applies a change in lowLightMode by rebuilding the repeating request, but only once a
     * session exists.
     */
    override fun applyLowLightMode() {
        if (captureSession != null) {
            startRepeatingCapture()
        }
    }

    /**
     * Sets auto control, auto focus and auto exposure on the shared requestBuilder, then replaces
     * the session's repeating request. Any failure, including a null captureSession, is only
     * logged.
     */
    fun startRepeatingCapture() {
        try {
            if (requestBuilder != null) {
                requestBuilder!!.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                requestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                // Low-light mode opens the exposure compensation to its top
                val compensation = cameraCharacteristics?.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
                // lowLightMode 1 uses the top of the compensation range, or 0 if the range is
                // unavailable. Any other value resets compensation to 0, so switching back to
                // normal undoes the boost.
                requestBuilder!!.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, if (lowLightMode == 1) compensation?.upper ?: 0 else 0)
                if (fpsLower == fpsUpper && fpsLower > 0) {
                    requestBuilder!!.set(
                            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                            Range.create(fpsLower, fpsUpper)
                    )
                }
                // Only exactly FULL takes this branch. LIMITED, LEGACY and LEVEL_3 all use
                // legacyCaptureCallback and record legacyStartTime.
                if (hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                    Logger2.log(TAG, "Starting capture session", LogLevel.INFO)
                    captureStarted = false
                    captureSession!!.setRepeatingRequest(requestBuilder!!.build(), captureCallback, backgroundHandler)
                } else {
                    Logger2.log(TAG, "Starting capture session (Legacy)", LogLevel.INFO)
                    legacyStartTime = System.currentTimeMillis()
                    captureSession!!.setRepeatingRequest(requestBuilder!!.build(), legacyCaptureCallback, backgroundHandler)
                }
            }
        } catch (e: Exception) {
            Logger2.log(TAG, "captureRequestConfigured Exception ${e.message}", LogLevel.CRITICAL)
        }

    }

    /**
     * Picks the narrowest SurfaceTexture output size that meets three conditions: width at most
     * 1600, at least the base size from mediaHandler in both dimensions, and aspect ratio within
     * 0.1 of the base ratio. It stores the pick in previewSize. For example, with base 640x480
     * (ratio 1.333), 1920x1080 is skipped as too wide, and 1280x720 is skipped with ratio 1.778.
     * 1440x1080 and 800x600 both qualify, and 800x600 wins. If nothing qualifies, the base size
     * itself is used. A zero base dimension returns false.
     */
    fun chooseOptimalSize(width: Int, height: Int): Boolean {
        Logger2.log(TAG, "chooseOptimalSize: $width x $height", LogLevel.INFO)
        if (cameraId == null) {
            Logger2.log(TAG, "CameraID is not set.", LogLevel.CRITICAL)
            return false
        }

        try {
            val cameraCharacteristic = cameraCharacteristics ?: return false
            val map = cameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return false

            // This local cap hides the inherited previewWidth property inside this method.
            val previewWidth = 1600
            var w = mediaHandler!!.baseWidth
            var h = mediaHandler!!.baseHeight

            val aspectRatio = w.toFloat() / h

            val outputSizes = map.getOutputSizes(SurfaceTexture::class.java)
            var bestWidth = 0
            var bestHeight = 0
            outputSizes?.let { sizelist ->
                for (size in sizelist) {
                    // Skip streams wider than the preview limit
                    if (size.width > previewWidth) continue
                    // Skip streams smaller than the base size or with a different aspect ratio
                    if (w > size.width || h > size.height) continue
                    val rhs = aspectRatio
                    val lhs = size.width.toFloat() / size.height
                    Math.abs(rhs - lhs).takeIf {
                        it < 0.1
                    } ?: continue
                    // Comparing only width is enough, because every kept size already shares
                    // roughly the same aspect ratio.
                    if (bestWidth == 0 || bestWidth > size.width) {
                        bestWidth = size.width
                        bestHeight = size.height
                    }
                }
            }
            if (bestWidth > 0 && bestHeight > 0) {
                w = bestWidth
                h = bestHeight
            }
            Logger2.log(TAG, "Selected best camera preview size: $w x $h", LogLevel.INFO)
            if (w != 0 && h != 0) {
                previewSize = Size(w, h)
            } else {
                return false
            }
            return true
        } catch (e: CameraAccessException) {
            Logger2.log(TAG, "chooseOptimalSize - CameraAccessException", LogLevel.CRITICAL)
        } catch (e: IllegalArgumentException) {
            Logger2.log(TAG, "chooseOptimalSize - IllegalArgumentException", LogLevel.CRITICAL)
        } catch (e: SecurityException) {
            Logger2.log(TAG, "chooseOptimalSize - SecurityException", LogLevel.CRITICAL)
        }
        return false
    }

    /**
     * Creates a new [CameraCaptureSession] for camera preview.
     */
    fun createCameraPreviewSession2()
    {
        val width = previewSize!!.width
        val height = previewSize!!.height
        Logger2.log(TAG, "createCameraPreviewSession($width x $height)", LogLevel.INFO)
        if (width < 0 || height < 0) return
        // Set on the early-return paths and a CameraAccessException, so the finally block returns
        // the permit there. After a successful start the permit is still held when this
        // method exits.
        var release = false
        val cameraOpenCloseLock = cameraLock
        try
        {
            // If this acquire is interrupted, release is still false, so finally returns no permit
            // the method never obtained.
            cameraOpenCloseLock.acquire()
            if (null == cameraDevice || closed)
            {
                release = true
                Logger2.log(TAG, "createCameraPreviewSession: camera isn't open", LogLevel.CRITICAL)
                return
            }
            if (captureSession != null)
            {
                release = true
                Logger2.log(TAG, "createCameraPreviewSession: mCaptureSession is already started", LogLevel.CRITICAL)
                return
            }
            val preview = surfaceTexture
            if (preview == null)
            {
                release = true
                Logger2.log(TAG, "createCameraPreviewSession: preview SurfaceTexture is null", LogLevel.CRITICAL)
                return
            }
            // The texture buffer is sized to the chosen preview so the camera output matches
            // previewSize.
            preview.setDefaultBufferSize(width, height)
            previewSurface = Surface(preview)
            // The TEMPLATE_PREVIEW builder is replaced on every new session. Later focus and
            // low-light calls modify this same builder.
            requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            if (null != requestBuilder)
                requestBuilder!!.addTarget(previewSurface!!)

            // From API 28 on the session is created from a SessionConfiguration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                // This path returns its permit and frees the surface directly instead of setting
                // release, because it skips the usual cleanup.
                if (backgroundThread == null)
                {
                    Logger2.log(TAG, "createCameraPreviewSession failed - backgroundThread null", LogLevel.CRITICAL)
                    cameraOpenCloseLock.release()
                    previewSurface?.release()
                    previewSurface = null
                    return
                }
                val configuration = OutputConfiguration(previewSurface!!)
                val sessionConfig = SessionConfiguration(SessionConfiguration.SESSION_REGULAR,
                    Collections.singletonList(configuration), ExecutorCompat.create(Handler(backgroundThread!!.looper)), CameraSessionStateCallback(this, 1))
                cameraDevice?.createCaptureSession(sessionConfig)
            } else
            {
                // Before API 28, the list form is used, with callbacks posted to
                // backgroundHandler.
                cameraDevice?.createCaptureSession(listOf(previewSurface!!), CameraSessionStateCallback(this, 0), backgroundHandler)
            }
            Logger2.log(TAG, "CameraPreviewSession has been started", LogLevel.INFO)
        } catch (e: CameraAccessException)
        {
            Logger2.log(TAG, "createCameraPreviewSession: ${e.message}", LogLevel.CRITICAL)
            // The surface created above is released so a later attempt starts from a fresh
            // Surface.
            release = true
            previewSurface?.release()
            previewSurface = null
        } catch (e: InterruptedException)
        {
            Logger2.log(TAG, "createCameraPreviewSession: ${e.message}", LogLevel.CRITICAL)
            throw RuntimeException("Interrupted while createCameraPreviewSession", e)
        } finally
        {
            if (release)
            {
                cameraOpenCloseLock.release()
            }
        }
    }

    /**
     * TAG labels every log line from this class.
     */
    companion object {
        private const val TAG = "CameraRenderer"

        @JvmStatic
        val cameraManager: CameraManager
            get() {
                val ah = AppHelper.getInstance()
                val context: Context = ah.getBaseContext()
                return context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            }
    }
}
