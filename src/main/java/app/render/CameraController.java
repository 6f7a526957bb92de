package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import app.camera.media.ErrorCode;
import app.camera.media.MediaHandler;
import app.detection.gl.FrameBuffer;
import app.detection.gl.MotionShaderManager;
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
    public FrameStats frame = new FrameStats(-1);
    /** 1 while the low-light mode is on (MediaHandler sets it from the measured brightness). */
    private int lowLightMode;
    // Brightness measurement: the camera image drawn into largeBuffer (brightnessProgram), reduced into
    // smallBuffer (sampleProgram), one pixel read back. frameBuffers[0] is the framebuffer all offscreen
    // drawing attaches to; vertexBuffers hold the quad, its texture coordinates and the camera's.
    public final int[] frameBuffers = new int[1];
    public final int[] vertexBuffers = new int[3];
    public int brightnessProgram;
    public int brightnessPositionHandle;
    public int brightnessTexCoordHandle;
    public int sampleProgram;
    public int samplePositionHandle;
    public int sampleTexCoordHandle;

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
        frame = new FrameStats(textureId);
        initBrightness();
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
            frame.frameCount++;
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

    private static final String QUAD_VERTEX = "attribute vec4 vPosition;\nattribute vec2 vTexCoord;\n"
            + "varying vec2 texCoord;\nvoid main() {\n    texCoord = vTexCoord;\n    gl_Position = vPosition;\n}\n";

    /** Makes the offscreen framebuffer (left bound), the quad buffers and the two brightness programs. */
    public void initBrightness() {
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glGenBuffers(3, vertexBuffers, 0);
        float[][] data = {MotionShaderManager.vertexCoords, MotionShaderManager.textureCoords,
                {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}};
        for (int i = 0; i < 3; i++) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(data[i]).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 32, buffer, GLES20.GL_STATIC_DRAW);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        brightnessProgram = GlShaders.linkProgram(GlShaders.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                        + "uniform samplerExternalOES sTexture;\nvarying vec2 texCoord;\n"
                        + "void main() {\n    gl_FragColor = texture2D(sTexture, texCoord);\n}\n"),
                GlShaders.compileShader(GLES20.GL_VERTEX_SHADER, QUAD_VERTEX));
        sampleProgram = GlShaders.linkProgram(GlShaders.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\nuniform sampler2D sTexture;\nvarying vec2 texCoord;\n"
                        + "void main() {\n    gl_FragColor = texture2D(sTexture, texCoord);\n}\n"),
                GlShaders.compileShader(GLES20.GL_VERTEX_SHADER, QUAD_VERTEX));
        brightnessPositionHandle = GLES20.glGetAttribLocation(brightnessProgram, "vPosition");
        brightnessTexCoordHandle = GLES20.glGetAttribLocation(brightnessProgram, "vTexCoord");
        samplePositionHandle = GLES20.glGetAttribLocation(sampleProgram, "vPosition");
        sampleTexCoordHandle = GLES20.glGetAttribLocation(sampleProgram, "vTexCoord");
    }

    public int getLowLightMode() {
        return lowLightMode;
    }

    /** A change of mode is applied to the camera's capture settings. */
    public void setLowLightMode(int mode) {
        lowLightMode = mode;
        applyLowLightMode();
    }

    public void applyLowLightMode() {
    }

    public boolean getBrightnessReady() {
        return brightnessProgram != 0 && sampleProgram != 0;
    }

    public Integer getBrightnessTexture() {
        return largeBuffer == null ? null : largeBuffer.textureId;
    }

    public Integer getBrightnessSampleTexture() {
        return smallBuffer == null ? null : smallBuffer.textureId;
    }

    /** The camera frames newer than sinceNs, at most max of them, for the encoder. */
    public List<FrameStats> getFrames(int max, long sinceNs) {
        List<FrameStats> frames = new ArrayList<>();
        if (max > 0 && frame.slot > 0 && frame.lastTimestamp >= sinceNs) {
            frames.add(frame);
        }
        return frames;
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
