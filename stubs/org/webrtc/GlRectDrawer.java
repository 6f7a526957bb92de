// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.opengl.GLES20;

/** Draws a texture into the viewport; GL is the host's. */
public class GlRectDrawer implements RendererCommon.GlDrawer {
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void release() {
    }
}
