// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;

/** I420 planes held in Java buffers. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final int strideY;
    private final ByteBuffer dataU;
    private final int strideU;
    private final ByteBuffer dataV;
    private final int strideV;

    JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
            ByteBuffer dataV, int strideV) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.strideY = strideY;
        this.dataU = dataU;
        this.strideU = strideU;
        this.dataV = dataV;
        this.strideV = strideV;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    public int getStrideY() {
        return strideY;
    }

    public int getStrideU() {
        return strideU;
    }

    public int getStrideV() {
        return strideV;
    }

    public VideoFrame.I420Buffer toI420() {
        return this;
    }

    /**
     * Nothing is counted here: retain and release do nothing, whereas WebRTC counts references and
     * runs a release callback when the count reaches zero.
     */
    public void retain() {
    }

    public void release() {
    }
}
