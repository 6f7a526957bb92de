// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;

/** Reads a texture back as I420; with no GL here the planes hold what the host's GL gives (nothing: black). */
public class YuvConverter {
    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        int width = textureBuffer.getWidth();
        int height = textureBuffer.getHeight();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        ByteBuffer y = ByteBuffer.allocateDirect(width * height);
        ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        return new JavaI420Buffer(width, height, y, width, u, chromaWidth, v, chromaWidth);
    }

    public void release() {
    }
}
