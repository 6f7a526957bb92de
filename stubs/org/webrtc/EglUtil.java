// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.opengl.EGLContext;

/** Wraps an EGL14 context as an EglBase.Context; null stays null. */
public final class EglUtil {
    private EglUtil() {
    }

    public static EglBase.Context createEgl14Context(EGLContext context) {
        return context == null ? null : () -> context.getNativeHandle();
    }
}
