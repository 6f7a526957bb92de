/*
 * Sets up EGL for one render thread in a fixed order: start() gets and initialises the default
 * display, picks a config through GlConfig and makes an OpenGL ES 2 context, then createSurface()
 * wraps a window in a surface and makes the context current on the calling thread. Each new
 * context is published into the shared EglContexts, so the next one made shares objects with it.
 * destroySurface() unbinds the context before freeing the surface.
 */
package app.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import app.gl.EglCall;
import app.gl.EglContexts;
import logging.LogLevel;
import logging.Logger2;

/**
 * The render thread's EGL state: display, context (shared with the one in the given EglContexts, which then
 * holds the new context for others to share) and window surface.
 */
public final class EglHelper {
    public final GlConfig config;
    /**
     * Held as Object and cast to the EGL14 types at each use; null until start() sets it.
     */
    public Object eglDisplay;
    public Object eglContext;
    public Object eglSurface;
    public EGLConfig eglConfig;

    public EglHelper(GlConfig config) {
        this.config = config;
    }

    /** Initialises the display and makes the context; a failure throws a RuntimeException. */
    public void start(EglContexts contexts) {
        Logger2.log("EglHelperAPI17", "start() tid=" + Thread.currentThread().getId(), LogLevel.INFO);
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        // Major and minor versions land in version[0] and version[1]; nothing reads them
        // afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        eglDisplay = display;
        eglConfig = config.chooseConfig(display);
        if (eglConfig == null) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        // Asks for an OpenGL ES 2 context, matching the ES2 renderable bit that GlConfig requests.
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // The first context has nothing to share with; each later one shares with the last one
        // published.
        EGLContext shared = contexts.context != null ? contexts.context : EGL14.EGL_NO_CONTEXT;
        EGLContext context = EGL14.eglCreateContext(display, eglConfig, shared, attributes, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            eglContext = null;
            throw new RuntimeException("createContext failed");
        }
        eglContext = context;
        // Published only on success, so a failed start leaves the earlier shared context in place.
        contexts.context = context;
        eglSurface = null;
    }

    /** Makes a window surface on the given surface and makes it current; false when that fails. */
    public boolean createSurface(Object surface) {
        // start() must have run first, since the surface needs both the display and the chosen
        // config.
        if (eglDisplay == null || eglConfig == null) {
            throw new RuntimeException("eglDisplay or eglConfig not initialized");
        }
        // Any earlier surface is released first, so calling this again for a new window does not
        // leave the old surface behind.
        destroySurface();
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface((EGLDisplay) eglDisplay, eglConfig, surface,
                new int[] {EGL14.EGL_NONE}, 0);
        if (windowSurface == null || windowSurface == EGL14.EGL_NO_SURFACE) {
            EglCall.checkEglError();
            return false;
        }
        eglSurface = windowSurface;
        // When this fails, eglSurface still holds the new surface, so a later destroySurface()
        // releases it.
        if (!EGL14.eglMakeCurrent((EGLDisplay) eglDisplay, windowSurface, windowSurface, (EGLContext) eglContext)) {
            EglCall.checkEglError();
            return false;
        }
        return true;
    }

    public void destroySurface() {
        if (eglSurface != null) {
            // Unbinds the context first, because EGL frees a surface only once it is no longer
            // current.
            EGL14.eglMakeCurrent((EGLDisplay) eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface((EGLDisplay) eglDisplay, (EGLSurface) eglSurface);
            eglSurface = null;
        }
    }
}
