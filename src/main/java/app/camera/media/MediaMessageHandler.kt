/*
 * Dispatches messages on the media handler's thread to a MediaHandler that is held weakly. Code 1
 * sizes the video container to the display aspect ratio, and code 2 opens a camera, building the
 * GL texture view and zone overlay on first use. Code 3 starts realtime session setup and code 6
 * starts a camera check, both in coroutines on background dispatchers. Cases 1 and 2 share the
 * lazily created aspectRatioLayout, so either message can arrive first.
 */
package app.camera.media

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import app.core.MetricKey
import app.core.SharedPrefs
import app.zones.ZoneOverlay as DetectionZones
import logging.LogLevel
import logging.Logger2.log as logMessage
import com.sylarel.nora.camera.AspectRatioLayout
import com.sylarel.nora.camera.glview.GLTextureView
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Looper.myLooper()!! means the handler must be built on a thread that has a Looper; otherwise the
 * !! throws NullPointerException. All messages are then handled on that thread.
 */
class MediaMessageHandler(mediaHandler: MediaHandler) : Handler(Looper.myLooper()!!) {
        /**
         * Holding a weak reference keeps queued messages from pinning the MediaHandler in memory.
         * Once it is collected, every message returns early.
         */
        val mediaHandlerRef: WeakReference<MediaHandler> = WeakReference(mediaHandler)
        override fun handleMessage(message: Message) {
            if (mediaHandlerRef.get() == null) {
                return
            }
            val what = message.what
            val payload = message.obj
            val mediaHandler = mediaHandlerRef.get() as MediaHandler
            // Any other what code, such as 4 or 5, matches no branch and is ignored.
            when (what) {
                1 -> {
                    var layout: AspectRatioLayout? = mediaHandler.aspectRatioLayout
                    // The container is taken from the fragment's video container and given its
                    // size listener only when first seen. Case 2 repeats this block.
                    if (layout == null) {
                        layout = mediaHandler.cameraFragment.videoContainer
                        mediaHandler.aspectRatioLayout = layout
                        layout.setOnSizeChangedListener(PendingRequest(mediaHandler, 29))
                        layout = mediaHandler.aspectRatioLayout
                    }
                    // Example: a 1280x720 display gives 1.7777778. The layout is changed and
                    // re-laid out only when its stored ratio differs.
                    val targetAspectRatio = mediaHandler.displayWidth.toFloat() / mediaHandler.displayHeight
                    if (layout!!.aspectRatio != targetAspectRatio) {
                        layout.aspectRatio = targetAspectRatio
                        layout.requestLayout()
                    }
                }
                2 -> {
                    // The payload must be a boxed Int camera id; any other object makes this cast
                    // throw ClassCastException.
                    val cameraId = payload as Int
                    logMessage("MediaHandler", "openCamera: id $cameraId", LogLevel.INFO)
                    if (mediaHandler.cameraHost == null) {
                        var group: ViewGroup? = mediaHandler.aspectRatioLayout
                        if (group == null) {
                            val layout = mediaHandler.cameraFragment.videoContainer
                            mediaHandler.aspectRatioLayout = layout
                            layout.setOnSizeChangedListener(PendingRequest(mediaHandler, 29))
                            group = mediaHandler.aspectRatioLayout
                        }
                        // When no view exists yet, the texture view is inflated into the
                        // container, attached, and registered with mediaHandler as both texture
                        // listener and controller. Its renderer then becomes cameraProcessor.
                        if (mediaHandler.cameraHost == null) {
                            // The container is emptied first so the new texture view is its only
                            // child.
                            group!!.removeAllViews()
                            val inflater = mediaHandler.cameraFragment.layoutInflater
                            mediaHandler.cameraHost = inflater.inflate(2131558497, group, false)
                                .findViewById<View>(2131362234) as GLTextureView
                            group.addView(mediaHandler.cameraHost as View)
                            (mediaHandler.cameraHost as View).visibility = View.VISIBLE
                            mediaHandler.cameraHost!!.setCameraTextureListener(mediaHandler)
                            mediaHandler.cameraHost!!.setController(mediaHandler)
                            mediaHandler.cameraProcessor = mediaHandler.cameraHost!!.renderer
                        }
                        // A JSONException from the overlay constructor is only logged and leaves
                        // zoneOverlay null. It is retried only on a later open that again finds
                        // cameraHost null.
                        if (mediaHandler.zoneOverlay == null) {
                            try {
                                mediaHandler.zoneOverlay = DetectionZones()
                            } catch (e: JSONException) {
                                logMessage(
                                    "MediaHandler",
                                    "initDetectionZones JSONException " + e.message,
                                    LogLevel.CRITICAL
                                )
                            }
                        }
                    }
                    // These steps run on every open message, even when the view already exists.
                    // The id is saved under DEVICE_INFO, and the renderer, if there is one, is
                    // pointed at it and restarted.
                    mediaHandler.updateResolution()
                    SharedPrefs.put(MetricKey.DEVICE_INFO, "cameraId", cameraId)
                    val renderer = mediaHandler.cameraProcessor
                    renderer?.cameraIndex = cameraId
                    renderer?.restartCamera()
                    // Emptied on each camera open, so the history only holds values gathered after
                    // the switch.
                    mediaHandler.frameBrightnessHistory.clear()
                }
                3 -> {
                    // Without an EGL context the message is dropped after a critical log, and
                    // nothing here retries it.
                    if (mediaHandler.eglContext == null) {
                        logMessage("MediaHandler", "eglBaseContext is null", LogLevel.CRITICAL)
                        return
                    }
                    // Skipped once a session exists. Setup runs in a new scope on Dispatchers.Default rather
                    // than on this handler's thread.
                    if (mediaHandler.remoteViewer == null) {
                        CoroutineScope(Dispatchers.Default).launch(block = InitRtcCoroutine(mediaHandler, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
                6 -> {
                    // The check runs in a new scope on Dispatchers.IO and receives this handler as
                    // well as mediaHandler. The scope isn't kept, so the job can't be cancelled
                    // from here.
                    CoroutineScope(Dispatchers.IO).launch(block = CameraCheckCoroutine(this, mediaHandler, null) as suspend CoroutineScope.() -> Unit)
                }
            }
        }

    }
