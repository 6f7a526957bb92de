package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.camera.media.ErrorCode;
import app.camera.media.MediaHandler;
import app.detection.gl.FrameBuffer;
import logging.LogLevel;
import logging.Logger2;

/**
 * The GL side of a camera preview, driven by GlRenderThread: it makes the camera's external texture and
 * SurfaceTexture, opens the camera (the subclass's camera2 work) and, per frame, latches the newest camera image
 * and hands it to the MediaHandler to render. width/height are the applied preview size (-1 until the camera
 * reports in), requestedWidth/requestedHeight the surface size asked for.
 */
public abstract class CameraController {
    public CameraHost host;
    public MediaHandler mediaHandler;
    public SurfaceTexture surfaceTexture;
    public int textureId = -1;
    public int cameraIndex;
    public int scaleMode;
    public float pivotX;
    public float pivotY;
    public int width = -1;
    public int height = -1;
    public int requestedWidth;
    public int requestedHeight;
    public int previewWidth;
    public int previewHeight;
    public boolean ready;
    public boolean flashEnabled;
    public boolean rendererActive;
    public boolean pendingRequest;
    public FrameBuffer largeBuffer;
    public FrameBuffer smallBuffer;
    public final FrameStats frame = new FrameStats(0);

    public CameraController(CameraHost host) {
        this.host = host;
    }

    public abstract void closeCamera2();

    public abstract int getLensFacing();

    public abstract int getSensorOrientation();

    public abstract boolean openCamera(int cameraIndex);

    public abstract void setPreviewSize(int width, int height);

    public abstract void triggerAutoFocus2(Float x, Float y);

    /** Makes the camera texture and its SurfaceTexture, then opens the camera. */
    public void onSurfaceCreated() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> {
            CameraHost current = host;
            if (current instanceof CameraViewSource) {
                ((CameraViewSource) current).requestRender();
            }
        });
        openCamera(cameraIndex);
    }

    public void onSurfaceChanged(int width, int height) {
        Logger2.log("GLRendererBase", "onSurfaceChanged(" + width + " x " + height + ")", LogLevel.INFO);
        requestedWidth = width;
        requestedHeight = height;
    }

    /**
     * Latches the newest camera image and renders it through the MediaHandler; false (no swap) until the preview
     * is configured or when the handler skips the frame.
     */
    public boolean onDrawFrame(long timestampNs) {
        synchronized (this) {
            if (!ready || surfaceTexture == null) {
                return false;
            }
            rendererActive = true;
            if (pendingRequest) {
                pendingRequest = false;
                processRequest();
            }
        }
        try {
            surfaceTexture.updateTexImage();
            MediaHandler handler = mediaHandler;
            if (handler == null) {
                return false;
            }
            frame.slot = textureId;
            frame.lastTimestamp = surfaceTexture.getTimestamp();
            return handler.renderFrame(frame) >= 0;
        } finally {
            synchronized (this) {
                rendererActive = false;
            }
        }
    }

    /** A request made while a frame was being drawn: the camera is reopened at cameraIndex. */
    public void processRequest() {
        releaseCamera();
        restartCamera();
    }

    public void reportError(ErrorCode errorCode) {
        Logger2.log("GLRendererBase", "onError " + errorCode.name(), LogLevel.CRITICAL);
    }

    public void resetGl() {
        GLES20.glViewport(0, 0, requestedWidth, requestedHeight);
    }

    public void configureBuffers(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void releaseBuffers() {
        if (largeBuffer != null) {
            largeBuffer.release();
            largeBuffer = null;
        }
        if (smallBuffer != null) {
            smallBuffer.release();
            smallBuffer = null;
        }
    }

    public static FrameBuffer createBuffer(int width, int height) {
        return new FrameBuffer(width, height);
    }

    public void releaseCamera() {
        closeCamera2();
        width = -1;
        height = -1;
    }

    public void restartCamera() {
        if (surfaceTexture != null) {
            openCamera(cameraIndex);
        }
    }

    public void destroy() {
        releaseCamera();
        releaseBuffers();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
