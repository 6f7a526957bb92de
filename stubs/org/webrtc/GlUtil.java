// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.opengl.GLException;

public final class GlUtil {
    private GlUtil() {
    }

    /** Thrown when GL runs out of memory. */
    public static class GlOutOfMemoryException extends GLException {
        public GlOutOfMemoryException(int error, String message) {
            super(error, message);
        }
    }
}
