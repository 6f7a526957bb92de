package app.camera.media

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import app.detection.DetectionZones
import app.diagnostics.LogLevel
import app.layout.SizeChangeListener
import app.logging.logMessage
import com.sylarel.nora.App
import com.sylarel.nora.camera.AspectRatioLayout
import com.sylarel.nora.camera.glview.GLTextureView
import g9.K_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Bound to the looper of the constructing thread. myLooper() is null off a looper thread, so
 * constructing there throws. MediaHandler is held weakly, and messages arriving after it is
 * collected are dropped.
 */
class MediaMessageHandler(mediaHandler: MediaHandler) : Handler(Looper.myLooper()!!) {
        val mediaHandlerRef: WeakReference<MediaHandler> = WeakReference(mediaHandler)
        override fun handleMessage(message: Message) {
            if (mediaHandlerRef.get() == null) {
                return
            }
            val what = message.what
            val payload = message.obj
            val mediaHandler = mediaHandlerRef.get() as MediaHandler
            when (what) {
                1 -> {
                    var layout: AspectRatioLayout? = mediaHandler.previewLayout
                    if (layout == null) {
                        layout = mediaHandler.fragment.findPreviewLayout()
                        mediaHandler.previewLayout = layout
                        // The listener is attached only when the layout is first looked up, so it
                        // is registered once per lookup.
                        layout.setOnSizeChangedListener(SizeChangeListener(mediaHandler, 29))
                        layout = mediaHandler.previewLayout
                    }
                    // The float conversion avoids integer division: 1920 by 1080 gives about
                    // 1.778. A videoHeight of 0 gives Infinity, or NaN for 0/0.
                    val targetAspectRatio = mediaHandler.videoWidth.toFloat() / mediaHandler.videoHeight
                    // Exact float comparison. A relayout is requested only when the ratio differs.
                    if (layout!!.aspectRatio != targetAspectRatio) {
                        layout.aspectRatio = targetAspectRatio
                        layout.requestLayout()
                    }
                }
                2 -> {
                    // Message 2 must carry a boxed Int camera id, or the cast throws
                    // ClassCastException.
                    val cameraId = payload as Int
                    logMessage("MediaHandler", "openCamera: id $cameraId", LogLevel.INFO)
                    // The GL view and detection zones are built only on the first open. Later
                    // opens reuse them and go straight to initCamera.
                    if (mediaHandler.glView == null) {
                        var group: ViewGroup? = mediaHandler.previewLayout
                        if (group == null) {
                            val layout = mediaHandler.fragment.findPreviewLayout()
                            mediaHandler.previewLayout = layout
                            layout.setOnSizeChangedListener(SizeChangeListener(mediaHandler, 29))
                            group = mediaHandler.previewLayout
                        }
                        if (mediaHandler.glView == null) {
                            // Emptied so the freshly inflated GL view is the container's only
                            // child.
                            group!!.removeAllViews()
                            val inflater = mediaHandler.fragment.layoutInflater
                            mediaHandler.glView = inflater.inflate(2131558497, group, false)
                                .findViewById<View>(2131362234) as GLTextureView
                            group.addView(mediaHandler.glView as View)
                            (mediaHandler.glView as View).visibility = View.VISIBLE
                            mediaHandler.glView!!.setCameraTextureListener(mediaHandler)
                            mediaHandler.glView!!.setController(mediaHandler)
                            mediaHandler.renderer = mediaHandler.glView!!.renderer
                        }
                        if (mediaHandler.detectionZones == null) {
                            try {
                                // On JSONException detectionZones stays null. It is retried only
                                // while glView is still null, so once the view exists it is never
                                // rebuilt here.
                                mediaHandler.detectionZones = DetectionZones(12)
                            } catch (e: JSONException) {
                                logMessage(
                                    "MediaHandler",
                                    "initDetectionZones JSONException " + e.message,
                                    LogLevel.CRITICAL
                                )
                            }
                        }
                    }
                    mediaHandler.initCamera()
                    App.get().cameraManager().settings().setCameraId(cameraId)
                    val renderer = mediaHandler.renderer
                    renderer?.cameraId = cameraId
                    renderer?.applyCameraId()
                    // Items buffered before the camera switch are discarded.
                    mediaHandler.bufferedItems.clear()
                }
                3 -> {
                    // Without an EGL base context the message is dropped with a critical log and
                    // is not retried.
                    if (mediaHandler.eglBaseContext() == null) {
                        logMessage("MediaHandler", "eglBaseContext is null", LogLevel.CRITICAL)
                        return
                    }
                    // Skipped once a session exists. Setup runs in a new scope on K_2.a rather
                    // than on this handler's thread.
                    if (mediaHandler.eglSession == null) {
                        CoroutineScope(K_2.a).launch(block = EglSetupCoroutine(mediaHandler))
                    }
                }
                6 -> {
                    // Each message 6 launches an independent coroutine in a fresh scope. None are
                    // cancelled here.
                    CoroutineScope(K_2.b).launch(block = MediaTaskCoroutine(this, mediaHandler))
                }
            }
        }

    }
