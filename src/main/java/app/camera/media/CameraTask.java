/*
 * A Runnable bound to a MediaHandler that does one of several camera jobs, chosen by mode. Mode 0
 * asks the camera controller for a frame request, and mode 1 tears down listeners, detectors,
 * sensors, GL objects, recorder and overlay. Mode 2 clears the stopping flag, and mode 3
 * initialises the motion detector's GL buffers and shaders for the current view size. Modes 4 and
 * 5 show toasts, and other modes show a cloud storage flash message. Callers choose the thread;
 * for example, MediaCallback posts modes 5 and 6 to the UI thread.
 */
package app.camera.media;

import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.SparseArray;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.camera.glview.GLTextureView;
import com.sylarel.nora.widget.FlashMessageView;

import java.util.ArrayList;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.TextureFrameHelper;
import org.webrtc.VideoSink;

import app.camera.recording.CameraRecorder;
import app.camera.recording.RecorderStopTask;
import app.detection.gl.DetectionRenderer;
import app.detection.gl.FrameBuffer;
import app.detection.gl.MotionShaderManager;
import app.detection.gl.Viewport;
import logging.LogLevel;
import app.media.detection.DetectorBase;
import app.zones.ZoneOverlay;
import app.detection.ObjectDetectorHelper;
import app.render.CameraViewSource;
import app.render.CameraController;
import app.render.CameraHost;
import app.render.SensorListener;
import app.render.SensorTracker;
import app.rtc.RtcHandler;
import app.rtc.RtcManager;
import app.ui.AppHelper;
import logging.Logger2;
import kotlin.jvm.internal.Intrinsics;
import com.sylarel.nora.widget.FlashDuration;
import com.sylarel.nora.widget.FlashStyle;

public final class CameraTask implements Runnable {

    /**
     * Selects which branch of run executes; values from 6 upward all take the default branch.
     */
    public final int mode;
    public final MediaHandler mediaHandler;

    public CameraTask(MediaHandler mediaHandler, int mode) {
        this.mode = mode;
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final void run() {

        int i = 0;
        int mode = this.mode;
        MediaHandler mediaHandler = this.mediaHandler;

        switch(mode) {
            case 0:

                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");

                CameraController controller = mediaHandler.getCameraProcessor();
                if(controller != null) {
                    // Holding the controller's monitor keeps the rendererActive check and the
                    // pendingRequest write together. With an active renderer the request is only
                    // flagged and a render is requested from the host; otherwise processRequest
                    // runs immediately. CameraCheckCoroutine retries for as long as pendingRequest
                    // stays true.
                    synchronized (controller) {
                        if (controller.rendererActive) {
                            controller.pendingRequest = true;
                            CameraHost cameraHost = controller.host;
                            if (cameraHost != null) {
                                ((CameraViewSource) cameraHost).requestRender();
                            }
                        } else {
                            controller.processRequest();
                        }
                    }
                }
                return;
            case 1:

                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");

                // Teardown starts by detaching this handler from the communication and device
                // listeners, then stops every registered detector.
                AppHelper.getInstance().getCommunicationManager().removeListener(mediaHandler);
                AppHelper.getInstance().getDeviceHandler().detachListener(mediaHandler);

                ArrayList<DetectorBase> detectors = mediaHandler.getEngineManager().detectors;
                for(DetectorBase b : detectors) {

                    Logger2.log("DetectorHandler", "Removed detector " + b, LogLevel.INFO);
                    b.stopIfActive();
                }

                // The list is cleared after the loop rather than inside it. Removing from an
                // ArrayList during a for-each would throw ConcurrentModificationException.
                detectors.clear();

                SensorTracker tracker = mediaHandler.getSensorTracker();
                SensorManager sensorManager = tracker.sensorManager;
                // Both sensor listeners are unregistered and nulled only when a SensorManager
                // exists, but the manager reference is cleared in every case.
                if (sensorManager != null) {

                    SensorListener listener2 = tracker.accelListener;
                    if (listener2 != null) {
                        sensorManager.unregisterListener(listener2);
                    }
                    tracker.accelListener = null;

                    listener2 = tracker.gyroListener;
                    if (listener2 != null) {
                        sensorManager.unregisterListener(listener2);
                    }
                    tracker.gyroListener = null;
                }
                tracker.sensorManager = null;

                OrientationEventListener listener = mediaHandler.getSensorTracker().orientationListener;
                if (listener != null) {
                    listener.disable();
                }

                // A null token makes the handler drop every queued callback and message, not just
                // one kind.
                mediaHandler.getMsgHandler().removeCallbacksAndMessages(null);

                GlRectDrawer q;

                // GL-side objects are released only when a camera host exists. The order is rect
                // drawer, pipeline, controller, texture helper and remote sinks, then the host's
                // listener and the host itself.
                if (mediaHandler.getCameraHost() != null) {

                    q = mediaHandler.getRectDrawer();

                    if (q != null)
                        q.release();

                    mediaHandler.setRectDrawer(null);

                    mediaHandler.setPipeline(null);

                    CameraController cameraController = mediaHandler.getCameraProcessor();
                    if (cameraController != null) {
                        cameraController.destroy();
                    }

                    if (mediaHandler.getTextureFrameHelper() != null) {
                        TextureFrameHelper helper = mediaHandler.getTextureFrameHelper();
                        Intrinsics.checkNotNull(helper);
                        helper.quit();
                        mediaHandler.setTextureFrameHelper(null);
                    }

                    for (VideoSink videoSink : mediaHandler.getRemoteSinks()) {
                        mediaHandler.removeRemoteSink(videoSink);
                    }

                    CameraHost cameraHost = mediaHandler.getCameraHost();
                    Intrinsics.checkNotNull(cameraHost);

                    cameraHost.setCameraTextureListener(null);
                    cameraHost = mediaHandler.getCameraHost();
                    Intrinsics.checkNotNull(cameraHost);
                    ((GLTextureView) cameraHost).release();
                    mediaHandler.setCameraHost(null);
                }

                CameraRecorder recorder = mediaHandler.getMediaRecorder();
                Handler encoderHandler = recorder.encoderHandler;
                Intrinsics.checkNotNull(encoderHandler);

                // postAtFrontOfQueue runs the recorder stop ahead of any encoder work already
                // queued.
                encoderHandler.postAtFrontOfQueue(new RecorderStopTask(recorder, 0));
                mediaHandler.getMotionDetector().stopIfActive();

                ObjectDetectorHelper det = mediaHandler.getObjectDetector();
                if(det != null) {
                    det.release();
                }

                RtcManager manager = mediaHandler.getRemoteViewer();
                if(manager != null) {
                    ((RtcHandler) manager).audioSink = null;
                }

                // The rect drawer is released again outside the host branch, which covers teardown
                // when no camera host exists.
                q = mediaHandler.getRectDrawer();
                if(q != null)
                    q.release();

                ZoneOverlay loader = mediaHandler.getZoneOverlay();
                if(loader != null) {
                    // The overlay bitmap is recycled to free its pixels, and the reference is
                    // cleared so it is not used after recycling.
                    Bitmap bitmap = (Bitmap) loader.bitmap;
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                    loader.bitmap = null;
                }

                return;

            case 2:
                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");
                mediaHandler.setStopping(false);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");
                // Motion detector GL setup takes the view size as the frame size and region, and
                // shares EglBase.lock with the detector.
                i = mediaHandler.getViewWidth();
                int i2 = mediaHandler.getViewHeight();
                Object lock = EglBase.lock;
                Intrinsics.checkNotNullExpressionValue(lock, "lock");

                DetectionRenderer dr = mediaHandler.getMotionDetector();
                dr.getClass();

                dr.setGlLock(lock);

                dr.setFrameWidth(i);
                dr.setFrameHeight(i2);

                Viewport v = new Viewport();
                v.left = 0;
                v.top = 0;
                v.width = i;
                v.height = i2;

                // Rect takes left, top, right and bottom, so with a zero origin, width and height
                // become the right and bottom edges. For example, a 1280x720 view gives Rect(0, 0,
                // 1280, 720).
                dr.setRegion(new android.graphics.Rect(v.left, v.top, v.width, v.height));

                // When a shader manager already exists, every program in the static programHandles
                // array is deleted before a new manager replaces it. A null array throws the
                // uninitialized-property error instead.
                if (dr.getShaderManager() != null) {
                    int[] iArr = MotionShaderManager.programHandles;
                    if (iArr != null) {

                        i = iArr.length;

                        for (i2 = 0; i2 < i; i2++)

                            GLES20.glDeleteProgram(iArr[i2]);

                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mShaderPrograms");
                    }
                }

                // A new shader manager and fresh texture slots are made. Six framebuffers are then
                // added: five at 256x256 and the input slot at 64x64.
                dr.setShaderManager(new MotionShaderManager(dr));

                dr.setTextureSlots(new SparseArray<FrameBuffer>());

                FrameBuffer b = new FrameBuffer(256, 256);
                SparseArray<FrameBuffer> arr = dr.getTextureSlots();
                arr.append(dr.getSlotC(), b);

                arr = dr.getTextureSlots();
                if (arr != null) {
                    arr.append(dr.getSlotD(), new FrameBuffer(256, 256));
                }

                arr = dr.getTextureSlots();
                if (arr != null) {
                    arr.append(dr.getSlotOutput(), new FrameBuffer(256, 256));
                }

                arr = dr.getTextureSlots();
                if (arr != null) {
                    arr.append(dr.getSlotInput(), new FrameBuffer(64, 64));
                }

                arr = dr.getTextureSlots();
                if (arr != null) {
                    arr.append(dr.getSlotA(), new FrameBuffer(256, 256));
                }

                arr = dr.getTextureSlots();
                if (arr != null) {
                    arr.append(dr.getSlotB(), new FrameBuffer(256, 256));
                }

                // The detector is marked running last, after thresholds, buffers and shaders are
                // in place.
                dr.setThresholds();
                Logger2.log("MotionDetector", "glInit() finished", LogLevel.INFO);
                dr.setRunning(true);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");
                CameraFragment fragment = mediaHandler.getCameraFragment();
                // Modes 4 and 5 show toasts on the fragment's activity, short for low storage and
                // long for the video limit.
                Toast.makeText(fragment.getCameraActivity(), fragment.getString(R.string.not_enough_storage), Toast.LENGTH_SHORT).show();
                return;
            case 5:

                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");

                fragment = mediaHandler.getCameraFragment();
                Toast.makeText(fragment.getCameraActivity(), fragment.getString(R.string.v_limit), Toast.LENGTH_LONG).show();

                return;

            // Any other mode, including 6 from MediaCallback, shows a long error flash about cloud
            // storage when the flash view exists.
            default:

                Intrinsics.checkNotNullParameter(mediaHandler, "this$0");

                fragment = mediaHandler.getCameraFragment();
                FlashMessageView flashMessageView = fragment.getCameraActivity().getFlashMessage();

                if(flashMessageView != null) {
                    flashMessageView.show(fragment.getCameraActivity().getString(R.string.no_cloud_storage_info), FlashStyle.ERROR, FlashDuration.LONG, 0, null);
                }
        }
    }
}
