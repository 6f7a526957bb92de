/*
 * Passes a TextureView's surface lifecycle to a GlRenderThread by setting that thread's fields
 * (hasSurface, width, height, sizeChanged, canDraw) under its stateLock and then signalling
 * stateChanged. The thread is created on the first available surface, using the renderer and weak
 * view reference held at that moment, so setRenderer and setWeakGLViewRef must be called before
 * the surface appears.
 */
package app.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.gl.EglContexts;

/**
 * A TextureView that renders through a GlRenderThread: the thread starts when the view's surface exists, events
 * queued before that wait in pendingEvents, and surface size changes and render requests are passed to it.
 */
public abstract class CameraViewSource extends TextureView implements TextureView.SurfaceTextureListener {
    public GlRenderThread renderThread;
    /**
     * Runnables held until the render thread exists; they are queued to it in order when it
     * starts, and then the list is cleared.
     */
    public final ArrayList<Runnable> pendingEvents = new ArrayList<>();
    public ViewCallback viewCallback;
    public CameraController renderer;
    public WeakReference weakGLViewRef;

    public CameraViewSource(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(CameraController renderer) {
        this.renderer = renderer;
    }

    public CameraController getRenderer() {
        return renderer;
    }

    public void setWeakGLViewRef(WeakReference ref) {
        this.weakGLViewRef = ref;
    }

    public GlRenderThread getMGLThread() {
        return renderThread;
    }

    /** Lets the render thread draw one more frame. */
    public void requestRender() {
        GlRenderThread thread = renderThread;
        // With no thread the request is dropped, not kept; the first surface sets canDraw in any
        // case.
        if (thread == null) {
            return;
        }
        ReentrantLock lock = thread.stateLock;
        lock.lock();
        try {
            thread.canDraw = true;
            thread.stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first available surface starts a thread; a surface that comes back after being
        // destroyed reuses the running thread.
        if (renderThread == null) {
            renderThread = new GlRenderThread(weakGLViewRef, new GlConfig(), renderer, surface, EglContexts.box);
            renderThread.start();
            for (Runnable event : pendingEvents) {
                renderThread.queueEvent(event);
            }
            pendingEvents.clear();
        }
        GlRenderThread thread = renderThread;
        thread.setSurface2(surface);
        // With newSurface true this also sets hasSurface, which onSurfaceTextureDestroyed clears.
        resize(thread, width, height, true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GlRenderThread thread = renderThread;
        // A size change before the thread exists is ignored, since onSurfaceTextureAvailable
        // passes the current size when it starts the thread.
        if (thread == null) {
            return;
        }
        resize(thread, width, height, false);
    }

    /** Hands the render thread its new size (and, when it is new, the surface) and wakes it. */
    private static void resize(GlRenderThread thread, int width, int height, boolean newSurface) {
        thread.stateLock.lock();
        try {
            if (newSurface) {
                thread.hasSurface = true;
            }
            thread.width = width;
            thread.height = height;
            // For example, a rotation to 1920x1080 stores the new size, flags the change and
            // allows one draw.
            thread.sizeChanged = true;
            thread.canDraw = true;
            thread.stateChanged.signalAll();
        } finally {
            thread.stateLock.unlock();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GlRenderThread thread = renderThread;
        if (thread != null) {
            thread.stateLock.lock();
            try {
                thread.hasSurface = false;
                thread.stateChanged.signalAll();
            } finally {
                thread.stateLock.unlock();
            }
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** Stops the render thread and waits for it to end. */
    public void release() {
        GlRenderThread thread = renderThread;
        if (thread != null) {
            thread.requestExitAndWait2();
            // Cleared so that the next available surface starts a fresh thread with the renderer
            // current at that time.
            renderThread = null;
        }
    }
}
