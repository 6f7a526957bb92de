// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** EGL holder without a display: it tracks its context, surface and whether it is current; GL is the host's. */
public class EglBase {
    public static final Object lock = new Object();
    public static final int[] CONFIG_PLAIN = {0};
    public static final int[] CONFIG_RECORDABLE = {1};
    public static final int[] CONFIG_PIXEL_BUFFER = {2};

    /** An EGL context shared between EglBase instances. */
    public interface Context {
        long getNativeEglContext();
    }

    private final Context context;
    private Object surface;
    private boolean current;

    protected EglBase(Context sharedContext) {
        this.context = sharedContext != null ? sharedContext : () -> 0L;
    }

    public static EglBase create() {
        return new EglBase(null);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase(sharedContext);
    }

    public void createSurface(Surface surface) {
        this.surface = surface;
    }

    public void createSurface(SurfaceTexture surfaceTexture) {
        this.surface = surfaceTexture;
    }

    public void createDummyPbufferSurface() {
        this.surface = new Object();
    }

    public boolean hasSurface() {
        return surface != null;
    }

    public void makeCurrent() {
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        current = true;
    }

    public void swapBuffers(long presentationTimeStampNs) {
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
    }

    public void releaseSurface() {
        surface = null;
        current = false;
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        releaseSurface();
    }
}
