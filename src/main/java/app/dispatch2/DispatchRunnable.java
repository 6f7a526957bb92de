package app.dispatch2;

import app.camera.CameraRenderer;
import app.camera.media.CameraDelayedTask;
import app.camera.media.CameraTask;
import app.camera.media.MediaHandler;
import app.core.ConnectionState;
import app.liveview.DeviceAdapter;
import app.gl.GlSurface;
import app.liveview.LiveViewController;
import logging.LogLevel;
import logging.Logger2;
import app.processing.GlPipeline;
import app.render.CameraController;
import app.render.CameraHost;
import app.render.CameraTextureListener;
import app.render.CameraViewSource;
import app.render.GlRenderThread;
import app.rtc.RtcHandler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import text.StringFormat;
import app.ui.AppHelper;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.tasks.Tasks;
import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraFragment;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.media3.ui.PlayerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.GlRectDrawer;

/**
 * One runnable that does different work depending on mode. The owner is cast to the type that mode
 * expects, so a mismatched owner throws ClassCastException when run. A mode without a case of its
 * own does nothing.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public DispatchRunnable(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2: {
                OnBackPressedCallback closableDelegate = (OnBackPressedCallback) owner;
                closableDelegate.setEnabled(false);
                return;
            }
            case 4: {
                PlayerView playerView = (PlayerView) owner;
                playerView.invalidate();
                return;
            }
            case 6: {
                SoundDetector detector = (SoundDetector) owner;
                Intrinsics.checkNotNullParameter(detector, "this$0");
                // Returns the detector to its empty state. All buffers are dropped, and the
                // counters and level go back to zero.
                detector.spectrum = null;
                detector.spectrumBuffer = null;
                detector.level = 0.0;
                detector.bufferSize = 0;
                detector.sampleCount = 0L;
                detector.frameCount = 0L;
                detector.activeDetections.clear();
                return;
            }
            case 7: {
                CameraViewSource viewSource = (CameraViewSource) owner;
                Intrinsics.checkNotNullParameter(viewSource, "this$0");
                GlRenderThread glRenderThread = viewSource.renderThread;
                // With no render thread there is nothing to stop, so the call is skipped.
                if (glRenderThread != null) glRenderThread.requestExitAndWait2();
                return;
            }
            case 8: {
                CameraController controller = (CameraController) owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // The preview size is applied only while width and height are both still -1, that
                // is, on the first configuration.
                if (controller.width == -1 && controller.height == -1) {
                    int newWidth = controller.requestedWidth;
                    int newHeight = controller.requestedHeight;
                    String messageStr = StringFormat.format(newWidth, newHeight, "setPreviewSize: ", " x ");
                    LogLevel info = LogLevel.INFO;
                    Logger2.log("GLRendererBase", messageStr, info);
                    if (newWidth == controller.width && newHeight == controller.height) return;
                    CameraTextureListener listener = null;
                    // While the GL state and buffers are rebuilt, ready stays false under the
                    // controller lock.
                    synchronized (controller) {
                        controller.ready = false;
                        controller.width = newWidth;
                        controller.height = newHeight;
                        controller.setPreviewSize(newWidth, newHeight);
                        controller.resetGl();
                        controller.configureBuffers(controller.width, controller.height);
                        controller.releaseBuffers();
                        // The two buffers are created only when absent, at 512x512 and 64x64.
                        if (controller.largeBuffer == null) controller.largeBuffer = CameraController.createBuffer(512, 512);
                        if (controller.smallBuffer == null) controller.smallBuffer = CameraController.createBuffer(64, 64);
                        controller.ready = true;
                    }
                    CameraHost host = controller.host;
                    if (host != null) listener = host.getCameraTextureListener();
                    if (listener != null) {
                        int width = controller.width;
                        int height = controller.height;
                        MediaHandler mediaHandler = (MediaHandler) listener;
                        Logger2.log("MediaHandler", StringFormat.format(width, height, "onCameraViewStarted size: ", " x "), info);
                        mediaHandler.updateRotation();
                        mediaHandler.wasOnline = true;
                        mediaHandler.lastFlushMs = System.currentTimeMillis();
                        mediaHandler.nextBrightnessCheckMs = System.currentTimeMillis() + 5000;
                        mediaHandler.viewWidth = width;
                        mediaHandler.viewHeight = height;
                        if (mediaHandler.glPipeline == null) {
                            try {
                                GlPipeline pipeline = new GlPipeline();
                                mediaHandler.glPipeline = pipeline;
                                Logger2.log("MediaHandler", "initTextureProcessor: " + pipeline, info);
                                mediaHandler.matrixDirty = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Logger2.log("MediaHandler", StringFormat.format(mediaHandler.viewWidth, mediaHandler.viewHeight, "initShader WxH: ", " x "), info);
                        Logger2.log("MediaHandler", StringFormat.format(mediaHandler.displayWidth, mediaHandler.displayHeight, "initShader pWxpH: ", " x "), info);
                        // Each of the four surfaces is released before it is replaced. All are
                        // sized to the display dimensions, not the view dimensions.
                        GlSurface glSurface = mediaHandler.previewSurface;
                        if (glSurface != null) glSurface.release();
                        mediaHandler.previewSurface = new GlSurface(mediaHandler.displayWidth, mediaHandler.displayHeight);
                        GlSurface glSurface2 = mediaHandler.thumbnailProgram;
                        if (glSurface2 != null) glSurface2.release();
                        mediaHandler.thumbnailProgram = new GlSurface(mediaHandler.displayWidth, mediaHandler.displayHeight);
                        GlSurface glSurface3 = mediaHandler.overlaySurface;
                        if (glSurface3 != null) glSurface3.release();
                        mediaHandler.overlaySurface = new GlSurface(mediaHandler.displayWidth, mediaHandler.displayHeight);
                        GlSurface glSurface4 = mediaHandler.pendingSurface;
                        if (glSurface4 != null) glSurface4.release();
                        mediaHandler.pendingSurface = new GlSurface(mediaHandler.displayWidth, mediaHandler.displayHeight);
                        if (mediaHandler.glPipeline != null) GlPipeline.bindSurface(mediaHandler.pendingSurface);
                        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        mediaHandler.updateMotionRegion();
                        if (mediaHandler.lastCameraId != -1) {
                            mediaHandler.lastCameraId = 2;
                            mediaHandler.scaleX = 1.0f;
                            mediaHandler.scaleY = 1.0f;
                            mediaHandler.targetScaleX = 1.0f;
                            mediaHandler.targetScaleY = 1.0f;
                        }
                        CameraController cc = mediaHandler.cameraController;
                        Intrinsics.checkNotNull(cc);
                        mediaHandler.mirrored = ((CameraRenderer) cc).getLensFacing() == 0;
                        CameraController cc2 = mediaHandler.cameraController;
                        Intrinsics.checkNotNull(cc2);
                        // Rotation is the sensor orientation minus 90, minus a further 180 when
                        // mirrored, then raised into 0..359. Example: sensor 90 unmirrored gives
                        // 0. Sensor 90 mirrored gives -180, which becomes 180. Sensor 0 unmirrored
                        // gives -90, which becomes 270.
                        int rot = cc2.getSensorOrientation() - 90;
                        mediaHandler.userRotation = rot;
                        if (mediaHandler.mirrored) {
                            rot = rot - 180;
                            mediaHandler.userRotation = rot;
                        }
                        // The loop only adds 360. A value of 360 or more would be left as it is.
                        while (mediaHandler.userRotation < 0) {
                            mediaHandler.userRotation += 360;
                        }
                        mediaHandler.matrixDirty = true;
                        mediaHandler.handler.sendEmptyMessage(3);
                        mediaHandler.handler.sendEmptyMessage(1);
                        mediaHandler.refreshPreview(true);
                        CameraFragment fragment = mediaHandler.cameraFragment;
                        Logger2.log("CameraFragment", "onCameraOpened()", LogLevel.INFO);
                        if (!fragment.getCameraActivity().isFinishing()) {
                            fragment.updateUi();
                            AppHelper.getInstance().getDeviceHandler().getSelfDevice().setState(ConnectionState.ONLINE);
                            if (fragment.pendingUpdates > 0 && fragment.cameraController != null) {
                                MediaHandler data = fragment.cameraController;
                                try {
                                    JSONObject jSONObject = new JSONObject();
                                    jSONObject.put("upd_flashlight_available", data.isFlashAvailable(true));
                                    jSONObject.put("upd_flashlight", data.isFlashOn());
                                    RtcHandler remoteViewer = data.remoteViewer;
                                    if (remoteViewer != null) {
                                        remoteViewer.sendDataChannelMessage(null, jSONObject);
                                    }
                                } catch (JSONException e) {
                                    // A JSONException is checked, so sneakyThrow rethrows it
                                    // without a declaration. The throw keyword is there only to
                                    // satisfy the compiler, because sneakyThrow never returns.
                                    throw sneakyThrow(e);
                                }
                            }
                        }
                        CameraHost host2 = mediaHandler.renderer;
                        if (host2 != null) {
                            CameraTask cameraTask = new CameraTask(mediaHandler, 3);
                            CameraViewSource viewSource = (CameraViewSource) host2;
                            GlRenderThread glRenderThread = viewSource.renderThread;
                            // If the render thread does not exist yet, the task is kept in
                            // pendingEvents instead of being queued to a thread.
                            if (glRenderThread == null) viewSource.pendingEvents.add(cameraTask);
                            else glRenderThread.queueEvent(cameraTask);
                        }
                        mediaHandler.refreshOverlay();
                        mediaHandler.rectDrawer = new GlRectDrawer();
                        // The delayed message fires 5000 ms after this point. This matches the
                        // 5000 ms brightness check offset set above.
                        mediaHandler.handler.sendEmptyMessageDelayed(6, 5000L);
                        CameraFragment fragment2 = mediaHandler.cameraFragment;
                        fragment2.getCameraActivity().runOnUiThread(new CameraDelayedTask(fragment2, 4));
                        App app = App.instance;
                        if (AppHelper.getInstance().getCommunicationManager().getConnectionState().connected) {
                            mediaHandler.cameraFragment.setConnectionState(ConnectionState.ONLINE);
                        }
                    }
                }
                return;
            }
            case 13: {
                LiveViewController liveViewController = (LiveViewController) owner;
                Intrinsics.checkNotNullParameter(liveViewController, "this$0");
                View liveView = liveViewController.liveView;
                if (liveView == null) return;
                ViewGroup viewGroup = liveViewController.container;
                // addView throws when the view already has a parent. A view already in the
                // container, or a missing container, ends the run here.
                if (viewGroup == null || viewGroup.indexOfChild(liveView) != -1) return;
                ViewGroup viewGroup2 = liveViewController.container;
                View view = liveView;
                if (viewGroup2 != null) viewGroup2.addView(view, liveViewController.containerIndex);
                Breadcrumb breadcrumb = new Breadcrumb();
                breadcrumb.setCategory("DeviceLiveViewFullScreenDialog");
                breadcrumb.setMessage("SV added");
                breadcrumb.setLevel(SentryLevel.INFO);
                Sentry.addBreadcrumb(breadcrumb);
                return;
            }
            case 17: {
                DeviceAdapter adapter = (DeviceAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.notifyDataSetChanged();
                return;
            }
            case 23: {
                Function1 callback = (Function1) owner;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                try {
                    App app = App.instance;
                    callback.invoke(Tasks.await(AppSet.getClient(AppHelper.getInstance().getApplicationContext()).getAppSetIdInfo()));
                } catch (Exception e2) {
                    // Any exception while reading the app set id info hands null to the callback
                    // instead.
                    callback.invoke(null);
                }
                return;
            }
            case 28: {
                ComponentActivity menuHost = (ComponentActivity) owner;
                menuHost.invalidateMenu();
                return;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so the checked exception escapes
        // the method. This method never returns normally.
        throw (T) thrown;
    }
}
