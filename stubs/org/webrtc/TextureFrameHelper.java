// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The custom build's capture helper: draws a camera texture on its own thread and hands each drawn texture to the
 * sink as a VideoFrame.
 */
public class TextureFrameHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final VideoSink sink;
    private final YuvConverter yuvConverter = new YuvConverter();
    private boolean disposed;

    private TextureFrameHelper(String threadName, VideoSink sink) {
        this.thread = new HandlerThread(threadName);
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        this.sink = sink;
    }

    public static TextureFrameHelper create(String threadName, EglBase.Context sharedContext, VideoSink sink) {
        return new TextureFrameHelper(threadName, sink);
    }

    /** Draws the texture through the drawer and delivers it, with the given transform, to the sink. */
    public void drawTexture(RendererCommon.GlDrawer drawer, int textureId, float[] transformMatrix, int width,
            int height) {
        if (disposed) {
            return;
        }
        drawer.drawOes(textureId, transformMatrix, width, height, 0, 0, width, height);
        Matrix matrix = RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix);
        VideoFrame frame = new VideoFrame(new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.RGB,
                textureId, matrix, handler, yuvConverter, null), 0, System.nanoTime());
        sink.onFrame(frame);
        frame.release();
    }

    public void dispose() {
        disposed = true;
        yuvConverter.release();
    }

    public void quit() {
        dispose();
        thread.quitSafely();
    }
}
