// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.graphics.Matrix;

public class VideoFrameDrawer {
    /** Draws a texture buffer with the given extra transform through the drawer. */
    public static void drawTexture(RendererCommon.GlDrawer drawer, VideoFrame.TextureBuffer buffer,
            Matrix renderMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth,
            int viewportHeight) {
        Matrix finalMatrix = new Matrix(buffer.getTransformMatrix());
        finalMatrix.preConcat(renderMatrix);
        float[] texMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(finalMatrix);
        if (buffer.getType() == VideoFrame.TextureBuffer.Type.OES) {
            drawer.drawOes(buffer.getTextureId(), texMatrix, frameWidth, frameHeight, viewportX, viewportY,
                    viewportWidth, viewportHeight);
        } else {
            drawer.drawRgb(buffer.getTextureId(), texMatrix, frameWidth, frameHeight, viewportX, viewportY,
                    viewportWidth, viewportHeight);
        }
    }
}
