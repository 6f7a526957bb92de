// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import android.graphics.Matrix;
import android.os.Handler;

/** A GL texture as a frame buffer; toI420 goes through the YuvConverter; release runs the callback once. */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final Runnable releaseCallback;
    private int refCount = 1;

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
            YuvConverter yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.releaseCallback = releaseCallback;
    }

    public Type getType() {
        return type;
    }

    public int getTextureId() {
        return id;
    }

    public Matrix getTransformMatrix() {
        return new Matrix(transformMatrix);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public VideoFrame.I420Buffer toI420() {
        return yuvConverter.convert(this);
    }

    public synchronized void retain() {
        refCount++;
    }

    public synchronized void release() {
        if (--refCount == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    /** A new buffer over the same texture with the matrix applied after this one's. */
    public TextureBufferImpl applyTransformMatrix(Matrix transform, int newWidth, int newHeight) {
        Matrix matrix = new Matrix(transformMatrix);
        matrix.preConcat(transform);
        retain();
        return new TextureBufferImpl(newWidth, newHeight, type, id, matrix, toI420Handler, yuvConverter, this::release);
    }
}
