/*
 * Runs a dedicated render thread that owns an EGL context and window surface and drives a
 * CameraController through its surface-created, surface-changed and draw callbacks. Other threads
 * reach it only through fields guarded by stateLock: queueEvent, setSurface2, requestExitAndWait2
 * and handleDeadlock change state and signal stateChanged. runEventLoop reads that state under the
 * lock, decides what one pass should do, and then runs a queued event or draws a frame with the
 * lock released. A watchdog is posted on the constructing thread's looper to run 15 s later, and
 * either shutdown method removes it before setting shouldExit and waiting for exited. When the
 * loop ends, normally or by a throw, the surface and then the context are torn down under the
 * lock, and run sets exited so that waiters wake.
 */
package app.render;

import app.camera.media.ErrorCode;
import app.dispatch.DispatchRunnable;
import com.sylarel.nora.camera.glview.GLTextureView;
import app.render.EglHelper;
import app.gl.EglCall;
import app.gl.EglContexts;
import app.gl.GlCall;
import logging.Logger2;
import logging.LogLevel;
import app.render.ViewCallbackAdapter;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class GlRenderThread extends Thread {

    public static final int INIT_ZERO;

    // ===== THREAD LIFECYCLE FLAGS =====
    public boolean exited;

    // ===== SURFACE STATE FLAGS =====
    public boolean hasSurface;

    /**
     * True once the loop has seen hasSurface false and dropped the EGL surface; it is cleared when
     * hasSurface is seen true again, so each transition is handled once.
     */
    public boolean surfaceLost;


    // ===== SURFACE DRAW CONTEXT FLAGS =====
    public boolean contextCreated;

    /**
     * True from the pass that decides to build the EGL surface until destroySurface runs; the EGL
     * surface itself is created later, outside the lock.
     */
    public boolean surfaceCreated;

    // ===== SIGNALING & SYNC FLAGS =====
    public boolean renderNotified;

    /**
     * Part of canRenderNow. The loop clears it each time it commits to a frame, so it draws one
     * frame each time other code sets this true again.
     */
    public boolean canDraw = true;

    /**
     * Raw FIFO of Runnables guarded by stateLock. The loop removes entries from index 0 and runs
     * each pending event before it considers a frame.
     */
    public final ArrayList eventQueue = new ArrayList<>();

    /**
     * Replaced by a fresh helper at the start of each runEventLoop; destroySurface and
     * destroyContext dereference it.
     */
    public EglHelper eglHelper = null;

    public final CameraController renderer;

    /**
     * When set, the loop posts the newly created EGL context to the adapter's view; the cast to
     * ViewCallbackAdapter assumes that concrete type.
     */
    public ViewCallback surfaceCallback = null;

    /**
     * Consumed and cleared by the loop under the lock.
     */
    public boolean surfaceChanged;

    /**
     * Passed to EglHelper.start when the context is created.
     */
    public EglContexts eglConfig = EglContexts.box;

    public final GlConfig eglWindowConfig;

    /**
     * Once the referent is cleared, the loop skips every renderer callback and treats each frame
     * as not drawn.
     */
    public final WeakReference viewRef;

    /**
     * Bound to the looper of the thread that constructs this object, so the watchdog runs there
     * and not on the render thread.
     */
    public final Handler handler;

    public final DeadlockWatchdog watchdog;

    public Object surface;

    /**
     * Guards every flag the loop reads. stateChanged is its only condition, and each state change
     * signals all waiters.
     */
    public final ReentrantLock stateLock = new ReentrantLock();

    /**
     * Set after each attempt to create the EGL surface, whether or not it succeeded.
     */
    public boolean surfaceReady;

    public final Condition stateChanged = stateLock.newCondition();

    /**
     * Starts true so that the first drawable pass copies width and height and calls
     * onSurfaceChanged.
     */
    public boolean sizeChanged = true;

    /**
     * canRenderNow needs both dimensions above zero, so a size of 0 by 0 keeps the loop waiting.
     */
    public int width = 0;

    public int height = 0;

    /**
     * Set when the loop takes a size change; cleared when the following render notification is
     * sent.
     */
    public boolean sizePending = false;

    /**
     * Checked at the top of each locked pass. Once it is true, the loop breaks out and tears down
     * EGL.
     */
    public boolean shouldExit;

    /**
     * Whenever the loop finds this set on a locked pass, it clears it and signals.
     */
    public boolean paused;

    /**
     * Set after a failed surface creation or a failed swap other than context loss. It blocks
     * canRenderNow until the loop notices the surface is lost, which clears it.
     */
    public boolean needsRecreate;

    /**
     * Holds the System.nanoTime taken just before each onDrawFrame call; it is volatile so other
     * threads can read the latest value without the lock.
     */
    public volatile long frameTimestamp;

    public GlRenderThread(WeakReference weakReference, GlConfig eglWindowConfig, CameraController renderer,
            Object surface, EglContexts eglConfig) {
        super();
        this.eglWindowConfig = eglWindowConfig;
        this.renderer = renderer;
        this.eglConfig = eglConfig;
        this.viewRef = weakReference;
        this.surface = surface;
        // Uses the calling thread's looper. On a thread without one, requireNonNull below throws
        // NullPointerException, so this must be constructed on a looper thread.
        Looper looper = Looper.myLooper();
        Handler looperHandler;
        if (looper != null) {
            looperHandler = new Handler(looper);
        } else {
            looperHandler = null;
        }
        Objects.requireNonNull(looperHandler);
        this.handler = looperHandler;
        this.watchdog = new DeadlockWatchdog(this);
        // the watchdog fires if the thread has not been shut down in time
        this.handler.postDelayed(this.watchdog, 15000L);
    }

    /**
     * Rejects null with a log entry and an IllegalArgumentException. Otherwise it appends the
     * event under the lock and signals, which wakes the loop if it is waiting in await; events run
     * in insertion order on the render thread, ahead of any frame.
     */
    public final void queueEvent(Runnable event) {
        if (event == null) {
            Logger2.log("GLThread", "queueEvent: runnable is null", LogLevel.CRITICAL);
            throw new IllegalArgumentException("runnable must not be null");
        } else {
            ReentrantLock e = stateLock;
            e.lock();

            try {
                eventQueue.add(event);
                stateChanged.signalAll();
            } finally {
                e.unlock();
            }
        }
    }

    /**
     * True only when all five conditions hold. For example, width 1080 with height 0 keeps the
     * loop waiting.
     */
    public final boolean canRenderNow() {
        return hasSurface && !needsRecreate && width > 0 && height > 0 && canDraw;
    }

    /**
     * Cancels the pending watchdog, asks the loop to exit and blocks until run has set exited.
     * Because exited is set only after runEventLoop returns, calling this on the render thread
     * itself would never return.
     */
    public final void requestExitAndWait2() {
        Condition condition = stateChanged;
        DeadlockWatchdog watchdog = this.watchdog;
        handler.removeCallbacks(watchdog);
        ReentrantLock lock = stateLock;
        lock.lock();
        try {
            Logger2.log("GLThread", "requestExitAndWait() (tid = " + getId() + ")", LogLevel.INFO);
            shouldExit = true;
            condition.signalAll();

            // Loops because await can wake spuriously or on signals that have nothing to do with
            // exiting.
            while(!exited) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs under stateLock and signals the loop. A different object marks surfaceChanged, and the
     * loop then rebuilds the EGL surface on its next pass. Passing the same object only stores it.
     */
    public final void setSurface2(Object surface) {
        Logger2.log("GLThread", "setSurface() (tid = " + getId() + ")", LogLevel.INFO);
        ReentrantLock lock = stateLock;
        lock.lock();
        try {
            // Compares references, not equals.
            if (this.surface != surface) {
                this.surfaceChanged = true;
            }

            this.surface = (Object)surface;
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Acts only while contextCreated holds. The context is destroyed before the display is
     * terminated because eglDestroyContext needs the display, and both fields are nulled so that a
     * later call finds nothing to release.
     */
    public final void destroyContext() {
        if (this.contextCreated) {
            EglHelper helper = this.eglHelper;
            Objects.requireNonNull(helper);

            Logger2.log("EglHelperAPI17", "finish (tid " + Thread.currentThread().getId() + ")", LogLevel.INFO);
            EGLContext context = (EGLContext) helper.eglContext;
            if (context != null) {
                EGL14.eglDestroyContext((EGLDisplay) helper.eglDisplay, context);
                EglCall.checkEglError();
                helper.eglContext = null;
            }

            EGLDisplay display = (EGLDisplay) helper.eglDisplay;
            if (display != null) {
                EGL14.eglTerminate(display);
                helper.eglDisplay = null;
            }

            this.contextCreated = false;
        }
    }

    /**
     * Clears surfaceCreated before calling the helper, so the flag is already false even if the
     * helper throws.
     */
    public final void destroySurface() {
        if (this.surfaceCreated) {
            this.surfaceCreated = false;
            EglHelper helper = this.eglHelper;
            Objects.requireNonNull(helper);

            Logger2.log("EglHelperAPI17", "destroySurface (tid " + Thread.currentThread().getId() + ")", LogLevel.INFO);
            helper.destroySurface();
        }
    }

    @Override
    public final void run() {
        // Puts the thread's own id in its name, which is what appears in thread dumps.
        this.setName("GLThread (tid = " + this.getId() + ")");
        Condition condition = this.stateChanged;
        ReentrantLock lock = stateLock;
        try {
            this.runEventLoop();
        } catch (InterruptedException e) {
            // an interrupt ends the thread the same way as a normal exit
        } catch (Throwable t) {
            Logger2.log("GLThread", "exiting GLThread (tid = " + this.getId() + ")", LogLevel.INFO);
            lock.lock();
            try {
                this.exited = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
            // Rethrown only after exited is set and signalled, so callers blocked in
            // requestExitAndWait2 or handleDeadlock still wake.
            throw t;
        }
        Logger2.log("GLThread", "exiting GLThread (tid = " + this.getId() + ")", LogLevel.INFO);
        lock.lock();
        try {
            this.exited = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each pass has a locked part that reads the shared flags and sets the local booleans below,
     * and an unlocked part that creates the EGL surface, calls the renderer and swaps. Locals such
     * as createEglSurface persist across passes, so a step that does not complete is attempted
     * again on a later pass.
     */
    public final void runEventLoop() throws InterruptedException {
        GlConfig config = this.eglWindowConfig;
        Objects.requireNonNull(config);
        // Each run starts with a new helper and with no context, surface or pending size change.
        this.eglHelper = new EglHelper(config);
        this.contextCreated = false;
        this.surfaceCreated = false;
        this.sizePending = false;

        try {
            // lostEglContext asks the next pass for a full teardown; doRenderNotification asks the
            // next pass to report a finished frame.
            boolean lostEglContext = false;
            boolean doRenderNotification = false;
            boolean notifySurfaceCreated = false;
            boolean createEglSurface = false;
            boolean createGlInterface = false;
            boolean notifySizeChanged = false;
            boolean wantRenderNotification = false;
            int surfaceWidth = 0;
            int surfaceHeight = 0;

            mainLoop:
            while (true) {
                Runnable event = null;
                // render notification state restored after this pass
                boolean nextRenderNotification;
                ReentrantLock lock = this.stateLock;
                lock.lock();

                // The block is left in one of three ways: with an event to run, with a frame
                // planned, or by falling out of the while when shouldExit is set, which ends the
                // main loop.
                readyToRun: {
                    try {
                        while (!this.shouldExit) {
                            // Queued events take priority: one is removed per pass and run before
                            // any drawing is considered.
                            if (!this.eventQueue.isEmpty()) {
                                event = (Runnable) this.eventQueue.remove(0);
                                nextRenderNotification = doRenderNotification;
                                break readyToRun;
                            }

                            if (this.paused) {
                                this.paused = false;
                                this.stateChanged.signalAll();
                                Logger2.log("GLThread", "mPaused is now " + this.paused + " (tid = " + this.getId() + ")", LogLevel.INFO);
                            }

                            // After a swap reports context loss, both surface and context are
                            // destroyed here so that the checks below rebuild them from scratch.
                            if (lostEglContext) {
                                this.destroySurface();
                                this.destroyContext();
                                lostEglContext = false;
                            }

                            // On the first pass after the host surface goes away, the EGL surface
                            // is released and needsRecreate is cleared, so a later surface starts
                            // clean.
                            if (!this.hasSurface && !this.surfaceLost) {
                                Logger2.log("GLThread", "noticed surfaceView surface lost (tid = " + this.getId() + ")", LogLevel.INFO);
                                if (this.surfaceCreated) {
                                    this.destroySurface();
                                }

                                this.surfaceLost = true;
                                this.needsRecreate = false;
                                this.stateChanged.signalAll();
                            }

                            if (this.hasSurface && this.surfaceLost) {
                                Logger2.log("GLThread", "noticed surfaceView surface acquired (tid = " + this.getId() + ")", LogLevel.INFO);
                                this.surfaceLost = false;
                                this.stateChanged.signalAll();
                            }

                            // Sending the notification ends the pending size change and sets
                            // renderNotified for threads waiting on stateChanged.
                            if (doRenderNotification) {
                                Logger2.log("GLThread", "sending render notification (tid = " + this.getId() + ")", LogLevel.INFO);
                                this.sizePending = false;
                                this.renderNotified = true;
                                this.stateChanged.signalAll();
                                doRenderNotification = false;
                            }

                            // Nothing can be drawn, so the loop sleeps until another thread
                            // signals and then re-checks everything from the top.
                            if (!this.canRenderNow()) {
                                this.stateChanged.await();
                                continue;
                            }

                            // If start throws a RuntimeException, it is logged and the loop
                            // continues. notifySurfaceCreated makes the following draw call
                            // onSurfaceCreated.
                            if (!this.contextCreated) {
                                try {
                                    EglHelper helper = this.eglHelper;
                                    Objects.requireNonNull(helper);
                                    EglContexts context = this.eglConfig;
                                    Objects.requireNonNull(context);
                                    helper.start(context);
                                    this.eglConfig = context;
                                    ViewCallback callback = this.surfaceCallback;
                                    if (callback != null) {
                                        View view = (GLTextureView) ((ViewCallbackAdapter) callback).target;
                                        // View.post runs the dispatch on the view's thread, not on
                                        // this render thread.
                                        view.post(new DispatchRunnable(8, view, context));
                                    }
                                } catch (RuntimeException e) {
                                    Logger2.log("GLThread", "ReadyToDraw->mEglContext start RuntimeException (tid = " + this.getId() + ") error " + e.getMessage(), LogLevel.CRITICAL);
                                }

                                this.contextCreated = true;
                                this.stateChanged.signalAll();
                                notifySurfaceCreated = true;
                            }

                            // A context without a surface needs a new EGL surface, a size callback
                            // and a GL interface step.
                            if (this.contextCreated && !this.surfaceCreated) {
                                this.surfaceCreated = true;
                                createEglSurface = true;
                                createGlInterface = true;
                                notifySizeChanged = true;
                            }

                            if (!this.surfaceCreated) {
                                this.stateChanged.await();
                                continue;
                            }

                            // Saved so that this value can be restored at the end of the pass.
                            nextRenderNotification = doRenderNotification;
                            // Copies width and height into locals under the lock, so
                            // onSurfaceChanged sees a consistent pair even if the fields change
                            // while drawing.
                            if (this.sizeChanged) {
                                surfaceWidth = this.width;
                                surfaceHeight = this.height;
                                this.sizePending = true;
                                Logger2.log("GLThread", "size has changed (tid = " + this.getId() + ")", LogLevel.INFO);
                                this.sizeChanged = false;
                                createEglSurface = true;
                                notifySizeChanged = true;
                            }

                            if (this.surfaceChanged) {
                                this.surfaceChanged = false;
                                createEglSurface = true;
                            }

                            // canRenderNow becomes false here and stays false until other code
                            // sets canDraw true again.
                            this.canDraw = false;
                            this.stateChanged.signalAll();
                            // During a size change, the frame drawn in this pass triggers a render
                            // notification on the next pass.
                            if (this.sizePending) {
                                wantRenderNotification = true;
                            }
                            break readyToRun;
                        }

                        Logger2.log("GLThread", "mShouldExit triggered (tid = " + this.getId() + ")", LogLevel.INFO);
                    } finally {
                        lock.unlock();
                    }
                    break mainLoop;
                }

                // Runs outside the lock so that other threads can queue events or change state
                // while it executes; no frame is drawn on this pass.
                if (event != null) {
                    event.run();
                    doRenderNotification = nextRenderNotification;
                    continue;
                }

                drawFrame: {
                    if (createEglSurface) {
                        EglHelper helper = this.eglHelper;
                        Objects.requireNonNull(helper);
                        Object currentSurface = this.surface;
                        Objects.requireNonNull(currentSurface);
                        // On failure nothing is drawn and needsRecreate stops further drawing.
                        // createEglSurface stays true, so the surface is created again once
                        // drawing resumes.
                        if (!helper.createSurface(currentSurface)) {
                            ReentrantLock surfaceLock = this.stateLock;
                            surfaceLock.lock();
                            try {
                                this.surfaceReady = true;
                                this.needsRecreate = true;
                                this.stateChanged.signalAll();
                            } finally {
                                surfaceLock.unlock();
                            }
                            break drawFrame;
                        }

                        ReentrantLock surfaceLock = this.stateLock;
                        surfaceLock.lock();
                        try {
                            this.surfaceReady = true;
                            this.stateChanged.signalAll();
                        } finally {
                            surfaceLock.unlock();
                        }
                        createEglSurface = false;
                    }

                    if (createGlInterface) {
                        createGlInterface = false;
                    }

                    // Any Exception from the GL error check or from onSurfaceCreated is reported
                    // as NORA_ERROR_SHADER_ERROR, and the flag is cleared either way.
                    if (notifySurfaceCreated) {
                        if (this.viewRef.get() != null) {
                            CameraController controller = this.renderer;
                            Objects.requireNonNull(controller);
                            Logger2.log("GLRendererBase", "onSurfaceCreated()", LogLevel.INFO);

                            try {
                                GlCall.checkGlError();
                                controller.onSurfaceCreated();
                            } catch (Exception e) {
                                controller.reportError(ErrorCode.NORA_ERROR_SHADER_ERROR);
                            }
                        }

                        notifySurfaceCreated = false;
                    }

                    // Uses the size captured under the lock in this pass or an earlier one.
                    if (notifySizeChanged) {
                        if (this.viewRef.get() != null) {
                            CameraController controller = this.renderer;
                            Objects.requireNonNull(controller);
                            controller.onSurfaceChanged(surfaceWidth, surfaceHeight);
                        }

                        notifySizeChanged = false;
                    }

                    boolean drawn;
                    // The same timestamp is stored and passed to the renderer. A false return
                    // skips the swap and jumps to the end of the pass, where doRenderNotification
                    // is restored.
                    if (this.viewRef.get() != null) {
                        this.frameTimestamp = System.nanoTime();
                        CameraController controller = this.renderer;
                        Objects.requireNonNull(controller);
                        drawn = controller.onDrawFrame(this.frameTimestamp);
                        if (!drawn) {
                            break drawFrame;
                        }
                    } else {
                        drawn = false;
                    }

                    if (drawn) {
                        EglHelper helper = this.eglHelper;
                        Objects.requireNonNull(helper);
                        int swapError;
                        if (!EGL14.eglSwapBuffers((EGLDisplay) helper.eglDisplay, (EGLSurface) helper.eglSurface)) {
                            Logger2.log("EglHelperAPI17", "swap() error", LogLevel.CRITICAL);
                            swapError = EGL14.eglGetError();
                        } else {
                            swapError = 12288;
                        }

                        // 12288 = EGL_SUCCESS, 12302 = EGL_CONTEXT_LOST
                        if (swapError != 12288) {
                            // Any other swap error marks the surface for recreation; context loss
                            // instead makes the next pass tear down both surface and context.
                            if (swapError != 12302) {
                                ReentrantLock swapLock = this.stateLock;
                                swapLock.lock();
                                doRenderNotification = true;
                                try {
                                    this.needsRecreate = true;
                                    this.stateChanged.signalAll();
                                } finally {
                                    swapLock.unlock();
                                }
                            } else {
                                doRenderNotification = true;
                                Logger2.log("GLThread", "EGL context lost (tid = " + this.getId() + ")", LogLevel.CRITICAL);
                                lostEglContext = true;
                            }
                        } else {
                            doRenderNotification = true;
                        }
                    } else {
                        doRenderNotification = true;
                    }

                    // Only this path carries doRenderNotification as true into the next pass;
                    // otherwise the line after the block overwrites it with the saved value. For
                    // example, after a resize the first frame pass leads to one notification, and
                    // that notification clears sizePending.
                    if (wantRenderNotification) {
                        wantRenderNotification = false;
                        continue;
                    }
                }

                // Restores the value saved under the lock, which undoes the true set above when no
                // size change was pending.
                doRenderNotification = nextRenderNotification;
            }
        } catch (Throwable t) {
            // Tears down under the lock before rethrowing, so EGL objects are released even when
            // the loop fails.
            ReentrantLock lock = this.stateLock;
            lock.lock();
            try {
                this.destroySurface();
                this.destroyContext();
            } finally {
                lock.unlock();
            }
            throw t;
        }

        // Normal exit after shouldExit uses the same teardown order: surface before context.
        ReentrantLock lock = this.stateLock;
        lock.lock();
        try {
            this.destroySurface();
            this.destroyContext();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Follows the same shutdown sequence as requestExitAndWait2 but logs at critical level.
     * Removing the watchdog first leaves no pending post of it on the handler, and an interrupt
     * during await is recorded again on the waiting thread.
     */
    public final void handleDeadlock() {
        Condition condition = this.stateChanged;
        DeadlockWatchdog watchdog = this.watchdog;
        handler.removeCallbacks(watchdog);
        ReentrantLock lock = stateLock;
        lock.lock();
        try {
            Logger2.log("GLThread", "onGLThreadDeadlock (tid = " + getId() + ")", LogLevel.CRITICAL);
            shouldExit = true;
            condition.signalAll();

            while(!exited) {
                try {
                    condition.await();
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                }
            }

        } finally {
            lock.unlock();
        }
    }

    static {
        INIT_ZERO = 0;
    }
}
