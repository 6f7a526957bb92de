package app.dispatch2;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.adapters.ClosableDelegate;
import app.adapters.FlowController;
import app.adapters.ItemAdapter;
import app.animation.AnimationHandle;
import app.auth.AuthRequest;
import app.auth.AuthRequestTask;
import app.auth.FailureListener;
*/
import app.camera.CameraRenderer;
import app.camera.media.CameraDelayedTask;
import app.camera.media.CameraTask;
import app.camera.media.MediaHandler;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.compat.ActivityCallbacks;
import app.compat.RecreateCompat;
import app.concurrent.FutureHolder;
import app.constraints.ConstraintsTracker;
import app.context.AppContextProvider;
*/
import app.core.ConnectionState;
import app.liveview.DeviceAdapter;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.dispatch0.BoundRunnable;
import app.dispatch3.TaskRunnable;
import app.dispatch4.ActionCallback;
import app.executors.ExecutorWrapper;
import callbacks.types.OneArgFunction;
import app.futures.CancellationMarker;
import app.futures.ForegroundFuture;
*/
import app.detection.gl.FrameBuffer;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.jobs.DeferredWork;
import app.jobs.JobHandle;
import app.jobs.WorkDispatcher;
import app.list.ItemListAdapter;
*/
import app.liveview.LiveViewController;
import logging.LogLevel;
import logging.Logger2;
import app.gl.GlPipeline;
import app.render.CameraController;
import app.render.CameraHost;
import app.render.CameraTextureListener;
import app.render.CameraViewSource;
import app.render.GlRenderThread;
import app.rtc.RtcHandler;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.rtc.RtcManager;
import app.runtime.Intrinsics;
import app.sheets.SideSheetTask;
import app.strings.StringFormat;
import app.surface.TextureSurfaceHolder;
import app.sync.CountdownGate;
import app.text.LogFormat;
import app.textfield.DropdownController;
import app.textfield.PopupController;
import app.touch.FlagHolder;
import app.touch.LazyInitHolder;
import app.tracking.ConstraintsController;
*/
import app.sound.SoundDetector;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import text.StringFormat;
import app.ui.AppHelper;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.video.SurfaceSink;
import app.work.FailureResult;
import app.work.RetryResult;
import app.work.WorkLogger;
import app.work.WorkerDelegate;
import app.workmanager.AppWorkManager;
import app.workspec.AuthPresenter;
import app.workspec.WorkSpecRecord;
import app.workspec.WorkSpecStore;
*/

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.tasks.Tasks;
import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraFragment;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import android.opengl.GLES20;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
*/
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.media3.ui.PlayerView;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
*/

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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 0: {
*/
                // Mode 0 starts the delegate worker while its constraints are tracked. Each exit
                // sets the worker's future (E) to a failure or a retry, except the path where the
                // delegate starts, which leaves E alone here.
/*
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) owner;
                Intrinsics.checkNotNullParameter(worker, "this$0");
*/
                // If the future already holds a cancellation marker, nothing is started.
/*
                if (worker.E.result instanceof CancellationMarker) return;
                String delegateClassName = worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                WorkLogger logger = WorkLogger.get();
                Intrinsics.checkNotNullExpressionValue(logger, "get()");
*/
                // A missing or empty class-name argument fails the work at once, before any
                // factory call.
/*
                if (delegateClassName == null || delegateClassName.length() == 0) {
                    logger.error(WorkerTags.tag, "No worker to delegate to.");
                    ForegroundFuture future = worker.E;
                    Intrinsics.checkNotNullExpressionValue(future, "future");
                    future.set(new FailureResult());
                    return;
                }
                worker.F = worker.getWorkerFactory().a(worker.getApplicationContext(), delegateClassName, worker.e);
                WorkerDelegate delegate = worker.F;
                if (delegate == null) {
                    logger.debug(WorkerTags.tag, "No worker to delegate to.");
                    ForegroundFuture future = worker.E;
                    Intrinsics.checkNotNullExpressionValue(future, "future");
                    future.set(new FailureResult());
                    return;
                }
                AppWorkManager manager = AppWorkManager.getInstance(worker.getApplicationContext());
                WorkSpecStore store = manager.database.workSpecStore();
                String idStr = worker.getId().toString();
                Intrinsics.checkNotNullExpressionValue(idStr, "id.toString()");
                WorkSpecRecord spec = store.getWorkSpec(idStr);
*/
                // With no stored spec for this worker id there is nothing to track constraints
                // against, so the work fails.
/*
                if (spec == null) {
                    ForegroundFuture future = worker.E;
                    Intrinsics.checkNotNullExpressionValue(future, "future");
                    String str = WorkerTags.tag;
                    future.set(new FailureResult());
                    return;
                }
                ModuleContainer trackers = manager.trackers;
                Intrinsics.checkNotNullExpressionValue(trackers, "workManagerImpl.trackers");
                ConstraintsTracker controller = new ConstraintsTracker(trackers);
                WorkDispatcher dispatcher = (WorkDispatcher) ((AuthPresenter) manager.workTask).dispatcher;
                Intrinsics.checkNotNullExpressionValue(dispatcher, "workManagerImpl.workTask\u2026r.taskCoroutineDispatcher");
                DeferredWork job = ConstraintsController.track(controller, spec, dispatcher, worker);
*/
                // The cleanup runnable (mode 1) cancels the tracking job when the worker's future
                // completes. It is registered before the delegate starts, so the job is cancelled
                // on every later outcome, including a throwing startWork.
/*
                DispatchRunnable cleanup = new DispatchRunnable(job, 1);
                worker.E.addListener(cleanup, new ExecutorWrapper(4));
                if (controller.areConstraintsMet(spec)) {
                    logger.debug(WorkerTags.tag, "Constraints met for delegate " + delegateClassName);
                    try {
                        WorkerDelegate startedDelegate = worker.F;
                        Intrinsics.checkNotNull(startedDelegate);
                        FutureHolder startFuture = startedDelegate.startWork();
                        Intrinsics.checkNotNullExpressionValue(startFuture, "delegate!!.startWork()");
*/
                        // On success this returns without setting E. The listener added here runs
                        // on the background executor once the delegate's future completes.
/*
                        startFuture.addListener(new BoundRunnable(1, worker, startFuture), worker.getBackgroundExecutor());
                        return;
                    } catch (Throwable th) {
                        String str = WorkerTags.tag;
                        String message = StringFormat.format("Delegated worker ", delegateClassName, " threw exception in startWork.");
                        if (logger.level <= 3) Log.d(str, message, th);
*/
                        // The choice between retry and failure is read under lock f, so it sees a
                        // consistent value of D.
/*
                        synchronized (worker.f) {
                            if (worker.D) {
                                logger.debug(str, "Constraints were unmet, Retrying.");
                                ForegroundFuture future = worker.E;
                                Intrinsics.checkNotNullExpressionValue(future, "future");
                                future.set(new RetryResult());
                            } else {
                                ForegroundFuture future = worker.E;
                                Intrinsics.checkNotNullExpressionValue(future, "future");
                                future.set(new FailureResult());
                            }
                            return;
                        }
                    }
                }
*/
                // Reached when the constraints are not met at start time. The work asks for a
                // retry instead of failing.
/*
                logger.debug(WorkerTags.tag, "Constraints not met for delegate " + delegateClassName + ". Requesting retry.");
                ForegroundFuture future = worker.E;
                Intrinsics.checkNotNullExpressionValue(future, "future");
                future.set(new RetryResult());
                return;
            }
            case 1: {
                JobHandle job = (JobHandle) owner;
                Intrinsics.checkNotNullParameter(job, "$job");
*/
                // Cancels with a null cause. This is the cleanup that mode 0 attaches to the
                // worker's future.
/*
                job.cancel(null);
                return;
            }
*/
            case 2: {
                OnBackPressedCallback closableDelegate = (OnBackPressedCallback) owner;
                closableDelegate.setEnabled(false);
                return;
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 3: {
                FlowController flowController = (FlowController) owner;
                flowController.removeSeparators();
                return;
            }
*/
            case 4: {
                PlayerView playerView = (PlayerView) owner;
                playerView.invalidate();
                return;
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 5: {
                AuthRequestTask authRequestTask = (AuthRequestTask) owner;
                AuthRequest authRequest = authRequestTask.request;
                Task task = authRequest.client.fetch();
                ActionCallback actionCallback = new ActionCallback(authRequest, 1);
*/
                // If fetch fails, the task from onSuccessTask fails too, so the one failure
                // listener covers a fetch failure and a failure in the success callback.
/*
                Task newTask = task.onSuccessTask(authRequest.callbackExecutor, actionCallback);
                FailureListener failureListener = new FailureListener(authRequestTask, 0);
                newTask.addOnFailureListener(authRequestTask.failureExecutor, failureListener);
                return;
            }
*/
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
                        mediaHandler.setWasOnline(true);
                        mediaHandler.setLastFlushTimestamp(System.currentTimeMillis());
                        mediaHandler.setNextBrightnessCheck(System.currentTimeMillis() + 5000);
                        mediaHandler.setViewWidth(width);
                        mediaHandler.setViewHeight(height);
                        if (mediaHandler.getPipeline() == null) {
                            try {
                                GlPipeline pipeline = new GlPipeline();
                                mediaHandler.setPipeline(pipeline);
                                Logger2.log("MediaHandler", "initTextureProcessor: " + pipeline, info);
                                mediaHandler.setMatrixDirty(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Logger2.log("MediaHandler", StringFormat.format(mediaHandler.getViewWidth(), mediaHandler.getViewHeight(), "initShader WxH: ", " x "), info);
                        Logger2.log("MediaHandler", StringFormat.format(mediaHandler.getDisplayWidth(), mediaHandler.getDisplayHeight(), "initShader pWxpH: ", " x "), info);
                        // Each of the four surfaces is released before it is replaced. All are
                        // sized to the display dimensions, not the view dimensions.
                        FrameBuffer glSurface = mediaHandler.getPreviewFbo();
                        if (glSurface != null) glSurface.release();
                        mediaHandler.setPreviewFbo(new FrameBuffer(mediaHandler.getDisplayWidth(), mediaHandler.getDisplayHeight()));
                        FrameBuffer glSurface2 = mediaHandler.getSpareFbo();
                        if (glSurface2 != null) glSurface2.release();
                        mediaHandler.setSpareFbo(new FrameBuffer(mediaHandler.getDisplayWidth(), mediaHandler.getDisplayHeight()));
                        FrameBuffer glSurface3 = mediaHandler.getOverlayFbo();
                        if (glSurface3 != null) glSurface3.release();
                        mediaHandler.setOverlayFbo(new FrameBuffer(mediaHandler.getDisplayWidth(), mediaHandler.getDisplayHeight()));
                        FrameBuffer glSurface4 = mediaHandler.getFullFbo();
                        if (glSurface4 != null) glSurface4.release();
                        mediaHandler.setFullFbo(new FrameBuffer(mediaHandler.getDisplayWidth(), mediaHandler.getDisplayHeight()));
                        if (mediaHandler.getPipeline() != null) GlPipeline.bindTarget(mediaHandler.getFullFbo());
                        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        mediaHandler.updateMotionRegion();
                        if (mediaHandler.getZoomState() != -1) {
                            mediaHandler.setZoomState(2);
                            mediaHandler.setScaleX(1.0f);
                            mediaHandler.setScaleY(1.0f);
                            mediaHandler.setTargetScaleX(1.0f);
                            mediaHandler.setTargetScaleY(1.0f);
                        }
                        CameraController cc = mediaHandler.getCameraProcessor();
                        Intrinsics.checkNotNull(cc);
                        mediaHandler.setMirror(((CameraRenderer) cc).getLensFacing() == 0);
                        CameraController cc2 = mediaHandler.getCameraProcessor();
                        Intrinsics.checkNotNull(cc2);
                        // Rotation is the sensor orientation minus 90, minus a further 180 when
                        // mirrored, then raised into 0..359. Example: sensor 90 unmirrored gives
                        // 0. Sensor 90 mirrored gives -180, which becomes 180. Sensor 0 unmirrored
                        // gives -90, which becomes 270.
                        int rot = cc2.getSensorOrientation() - 90;
                        mediaHandler.setCameraRotation(rot);
                        if (mediaHandler.isMirror()) {
                            rot = rot - 180;
                            mediaHandler.setCameraRotation(rot);
                        }
                        // The loop only adds 360. A value of 360 or more would be left as it is.
                        while (mediaHandler.getCameraRotation() < 0) {
                            mediaHandler.setCameraRotation(mediaHandler.getCameraRotation() + 360);
                        }
                        mediaHandler.setMatrixDirty(true);
                        mediaHandler.getMsgHandler().sendEmptyMessage(3);
                        mediaHandler.getMsgHandler().sendEmptyMessage(1);
                        mediaHandler.setPreviewEnabled(true);
                        CameraFragment fragment = mediaHandler.getCameraFragment();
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
                                    RtcHandler remoteViewer = data.getRemoteViewer();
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
                        CameraHost host2 = mediaHandler.getCameraHost();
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
                        mediaHandler.setRectDrawer(new GlRectDrawer());
                        // The delayed message fires 5000 ms after this point. This matches the
                        // 5000 ms brightness check offset set above.
                        mediaHandler.getMsgHandler().sendEmptyMessageDelayed(6, 5000L);
                        CameraFragment fragment2 = mediaHandler.getCameraFragment();
                        fragment2.getCameraActivity().runOnUiThread(new CameraDelayedTask(fragment2, 4));
                        App app = App.instance;
                        if (AppHelper.getInstance().getCommunicationManager().getConnectionState().connected) {
                            mediaHandler.getCameraFragment().setConnectionState(ConnectionState.ONLINE);
                        }
                    }
                }
                return;
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 9: {
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) owner;
                layoutManager.j0();
                return;
            }
            case 10: {
                Activity activity = (Activity) owner;
*/
                // A finishing activity is not recreated.
/*
                if (activity.isFinishing()) return;
                int sdk = Build.VERSION.SDK_INT;
*/
                // From SDK 28, recreate() is called directly and the reflective path is never
                // used.
/*
                if (sdk >= 28) {
                    Class<?> activityThreadClass = RecreateCompat.activityThreadClass;
                    activity.recreate();
                    return;
                }
                Class<?> activityThreadClass = RecreateCompat.activityThreadClass;
*/
                // SDK 26 and 27 relaunch through the reflective method with a 9-argument call.
                // Lower levels call recreate() inside the window of the posted callbacks.
/*
                boolean useOldArgs = sdk == 26 || sdk == 27;
                Method method = RecreateCompat.relaunchMethod;
*/
                // Older releases relaunch through reflection; every failure falls back to recreate()
/*
                fallback: {
*/
                    // The reflective path needs the relaunch method on 26 and 27, and at least one
                    // of the two stop methods on every level. Otherwise it falls back.
/*
                    if ((!useOldArgs || method != null)
                            && (RecreateCompat.stopMethod != null || RecreateCompat.legacyStopMethod != null)) {
                        Object token;
                        Object mainThread;
                        Application application;
                        ActivityCallbacks lifecycleCallback;
                        try {
                            token = RecreateCompat.tokenField.get(activity);
*/
                            // A null token or main thread means the activity cannot be addressed,
                            // so the plain recreate() is used.
/*
                            if (token == null) break fallback;
                            mainThread = RecreateCompat.mainThreadField.get(activity);
                            if (mainThread == null) break fallback;
                            application = activity.getApplication();
*/
                            // The lifecycle callback is registered before any relaunch, so it sees
                            // the events the relaunch produces.
/*
                            lifecycleCallback = new ActivityCallbacks(activity);
                            application.registerActivityLifecycleCallbacks(lifecycleCallback);
                        } catch (Throwable tx) {
                            break fallback;
                        }
                        Handler mainHandler = RecreateCompat.mainHandler;
                        try {
                            mainHandler.post(new TaskRunnable(8, lifecycleCallback, token));
                            try {
                                if (useOldArgs) {
                                    Object[] objArr = new Object[9];
                                    objArr[0] = token;
                                    objArr[1] = null;
                                    objArr[2] = null;
                                    objArr[3] = 0;
                                    objArr[4] = false;
                                    objArr[5] = null;
                                    objArr[6] = null;
                                    objArr[7] = false;
                                    objArr[8] = false;
                                    method.invoke(mainThread, objArr);
                                } else {
                                    activity.recreate();
                                }
                            } finally {
*/
                                // This post sits in a finally block, so it is queued even when
                                // invoke or recreate throws. The outer catch then falls back to
                                // recreate().
/*
                                mainHandler.post(new TaskRunnable(9, application, lifecycleCallback));
                            }
                            return;
                        } catch (Throwable tx) {
                            break fallback;
                        }
                    }
                }
                activity.recreate();
                return;
            }
            case 11: {
                MetricsTimer timer = (MetricsTimer) owner;
*/
                // The check fires once at least 300000 ms (5 minutes) have elapsed. It sets the
                // flush flag and restarts the count from 0.
/*
                if (timer.elapsedMs >= 300000) {
                    ((AppSettings) timer.holder.settings).flushPending = true;
                    timer.elapsedMs = 0L;
                }
                return;
            }
            case 12: {
                CountdownGate gate = (CountdownGate) owner;
                Object lock = gate.lock;
                synchronized (lock) {
*/
                    // Once the gate is closed, further runs do nothing.
/*
                    if (!gate.closed) {
                        long left = gate.remaining - 1;
                        gate.remaining = left;
*/
                        // Starting from remaining 2: the first run leaves 1, the second reaches 0
                        // and releases, and a third goes to -1 and fails with
                        // IllegalStateException.
/*
                        if (left <= 0) if (left < 0) gate.fail(new IllegalStateException()); else gate.release();
                        return;
                    }
                    return;
                }
            }
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                io.sentry.e_2 breadcrumb = new io.sentry.e_2();
                breadcrumb.e = "DeviceLiveViewFullScreenDialog";
                breadcrumb.b = "SV added";
                breadcrumb.f = Y0_2.INFO;
                io.sentry.I0_2.a(breadcrumb);
                return;
            }
            case 14: {
                ReferenceCounter counter = (ReferenceCounter) owner;
                int i = counter.refCount - 1;
                counter.refCount = i;
*/
                // Reaching 0 calls the releaser once. A run below 0 throws, with the negative
                // count as the message.
/*
                if (i <= 0) if (i < 0) throw new IllegalStateException(String.valueOf(counter.refCount)); else counter.releaser.release();
                return;
            }
            case 15: {
                LazyInitHolder holder = (LazyInitHolder) owner;
*/
                // The initialized flag makes each holder count only once against the guard,
                // however many times this runs.
/*
                if (!holder.initialized) {
                    holder.initialized = true;
                    RefCountGuard guard = holder.guard;
                    synchronized (guard) {
                        int n = guard.refCount + 1;
                        guard.refCount = n;
*/
                        // onFirstAcquire runs only on the 0 to 1 transition.
/*
                        if (n == 1) guard.onFirstAcquire();
                        return;
                    }
                }
                return;
            }
            case 16: {
                FlagHolder flagHolder = (FlagHolder) owner;
                flagHolder.value = true;
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                adapter.refreshItems();
                return;
            }
            case 18: {
                TextureSurfaceHolder surfaceHolder = (TextureSurfaceHolder) owner;
                Surface surface = surfaceHolder.surface;
                if (surface != null) {
*/
                    // Sinks are detached from the surface before it is released. The list is a
                    // CopyOnWriteArrayList, so this loop walks a snapshot.
/*
                    for (SurfaceSink sink : (CopyOnWriteArrayList<SurfaceSink>) surfaceHolder.listeners) {
                        sink.target.setSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture = surfaceHolder.texture;
                if (surfaceTexture != null) surfaceTexture.release();
                if (surface != null) surface.release();
*/
                // Both fields are nulled, so a second run releases nothing.
/*
                surfaceHolder.texture = null;
                surfaceHolder.surface = null;
                return;
            }
            case 19: {
                SideSheetTask settleTask = (SideSheetTask) owner;
*/
                // pending is cleared before settling. A settle started from here can then schedule
                // this task again.
/*
                settleTask.pending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settleTask.sheetBehavior;
                AnimationHandle animator = behavior.i;
                if (animator != null && animator.isRunning()) {
*/
                    // While the animation still runs, settling is requested again for the same
                    // target state.
/*
                    settleTask.settle(settleTask.targetState);
                    return;
                } else {
                    if (behavior.h == 2) behavior.w(settleTask.targetState);
                    return;
                }
            }
            case 20: {
                PopupController popupController = (PopupController) owner;
                popupController.updateVisibility(true);
                return;
            }
            case 21: {
                DropdownController dropdownController = (DropdownController) owner;
                boolean showing = dropdownController.dropdown.isPopupShowing();
                dropdownController.updateVisibility(showing);
*/
                // lastShowing records the state that was just applied.
/*
                dropdownController.lastShowing = showing;
                return;
            }
            case 22: {
                TextInputLayout textInputLayout = (TextInputLayout) owner;
                textInputLayout.d.requestLayout();
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 24: {
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) owner;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
*/
                // Fields b, a and c are read as they stand. ON_STOP is dispatched only when a is 0
                // and c is set, and c may have just been set by the ON_PAUSE branch.
/*
                if (lifecycleOwner.b == 0) {
                    lifecycleOwner.c = true;
                    lifecycleOwner.f.d(androidx.lifecycle.n_2.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    lifecycleOwner.f.d(androidx.lifecycle.n_2.ON_STOP);
                    lifecycleOwner.d = true;
                }
                return;
            }
            case 25: {
                ItemAdapter itemAdapter = (ItemAdapter) owner;
                Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
                int itemCount = ((List) itemAdapter.items).size();
*/
                // The whole list is marked changed with the "Selection-Changed" payload. An empty
                // list gives a zero-length range.
/*
                itemAdapter.notifier.notifyRangeChanged(0, itemCount, "Selection-Changed");
                return;
            }
            case 26: {
                com.google.android.material.timepicker.e_2 timeController = (com.google.android.material.timepicker.e_2) owner;
                timeController.m();
                return;
            }
            case 27: {
                com.google.firebase.storage.k_2 storageTask = (com.google.firebase.storage.k_2) owner;
                try {
                    storageTask.e();
                    return;
                } finally {
*/
                    // a() runs whether e() returns or throws.
/*
                    storageTask.a();
                }
            }
*/
            case 28: {
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                MenuHost menuHost = (MenuHost) owner;
                menuHost.invalidateOptionsMenu();
                return;
            }
            default: {
                PendingRunnable pending = (PendingRunnable) owner;
                Runnable runnable = pending.runnable;
*/
                // An empty holder is a no-op.
/*
                if (runnable == null) return;
                runnable.run();
*/
                // The runnable is cleared only after it returns. If it throws, it stays set and
                // runs again on the next call.
/*
                pending.runnable = null;
*/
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
