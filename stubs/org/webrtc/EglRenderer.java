// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.util.ArrayList;

/** Renders frames into an EGL surface and tells its frame listeners, with a bitmap of the frame's size, that one was drawn. */
public class EglRenderer implements VideoSink {
    /** Told of each rendered frame. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    public final String name;
    public EglBase eglBase;
    private RendererCommon.GlDrawer drawer;
    private final ArrayList<FrameListener> frameListeners = new ArrayList<>();
    private final ArrayList<Float> frameScales = new ArrayList<>();

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.drawer = drawer;
        this.eglBase = EglBase.create(sharedContext, configAttributes);
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        if (eglBase != null) {
            eglBase.createSurface(surfaceTexture);
        }
    }

    public void releaseEglSurface(Runnable completionCallback) {
        if (eglBase != null) {
            eglBase.releaseSurface();
        }
        completionCallback.run();
    }

    public synchronized void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(listener);
        frameScales.add(scale);
    }

    public synchronized void removeFrameListener(FrameListener listener) {
        int index = frameListeners.indexOf(listener);
        if (index >= 0) {
            frameListeners.remove(index);
            frameScales.remove(index);
        }
    }

    public void clearImage() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (eglBase == null || !eglBase.hasSurface()) {
            return;
        }
        ArrayList<FrameListener> listeners;
        ArrayList<Float> scales;
        synchronized (this) {
            listeners = new ArrayList<>(frameListeners);
            scales = new ArrayList<>(frameScales);
        }
        // Unlike WebRTC, where a frame listener is called once and then dropped, listeners here
        // stay registered and get every frame.
        for (int i = 0; i < listeners.size(); i++) {
            int width = Math.max(1, (int) (frame.getBuffer().getWidth() * scales.get(i)));
            int height = Math.max(1, (int) (frame.getBuffer().getHeight() * scales.get(i)));
            // The bitmap is blank rather than the drawn pixels, and a scale giving zero size is
            // clamped to one pixel where WebRTC passes null.
            listeners.get(i).onFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        synchronized (this) {
            frameListeners.clear();
            frameScales.clear();
        }
    }
}
