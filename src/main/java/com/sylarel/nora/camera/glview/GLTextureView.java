/*
 * A camera preview view that builds and configures a CameraRenderer and installs it as the
 * renderer of its CameraViewSource base. It then opens the camera index stored in shared
 * preferences under "cameraId". The view hands WebRTC an EglBase.Context wrapping the GL thread's
 * EGL context, passes a media handler on to the renderer, and stores a texture listener for the
 * base. Changing the camera index releases the renderer's camera and restarts it, and finalization
 * asks the GL thread to exit.
 */
package com.sylarel.nora.camera.glview;

import app.render.CameraViewSource;
import app.render.CameraTextureListener;
import app.render.CameraHost;
import app.render.CameraController;
import app.render.GlRenderThread;

import app.gl.EglContexts;

import app.camera.CameraRenderer;
import app.camera.CameraCaptureCallback;

import app.core.MetricKey;
import app.core.SharedPrefs;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.util.Size;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.concurrent.Semaphore;

import org.webrtc.EglBase;
import org.webrtc.EglUtil;

import app.camera.media.MediaHandler;

/**
 * GL Texture Camera View
 */
public final class GLTextureView extends CameraViewSource implements CameraHost {
    /**
     * Only stored and returned for the CameraHost contract; this class does not call it.
     */
    public CameraTextureListener cameraTextureListener;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        CameraRenderer renderer = new CameraRenderer(this);
        // A 0.5 pivot on both axes is the centre. The capture callback uses variant 0 and the
        // legacy one variant 1. The one-permit semaphore lets a single holder take the camera lock
        // at a time. The texture id and both preview size values start at -1.
        renderer.scaleMode = 1;
        renderer.pivotX = 0.5F;
        renderer.pivotY = 0.5F;
        renderer.captureCallback = new CameraCaptureCallback(renderer, 0);
        renderer.legacyCaptureCallback = new CameraCaptureCallback(renderer, 1);
        renderer.cameraLock = new Semaphore(1);
        renderer.textureId = -1;
        renderer.previewSize = new Size(-1, -1);

        // This must come before setCameraIndex, which reads getRenderer() and does nothing when it
        // is null.
        setRenderer(renderer);
        LinkedHashMap prefsCache = SharedPrefs.stores;
        setCameraIndex(SharedPrefs.getInt2(MetricKey.DEVICE_INFO, "cameraId"));
        // A WeakReference lets the base reach this view without keeping it reachable.
        setWeakGLViewRef(new WeakReference<>(this));
    }

    @Override
    public void setCameraTextureListener(CameraTextureListener listener) {
        this.cameraTextureListener = listener;
    }

    @Override
    public CameraTextureListener getCameraTextureListener() {
        return this.cameraTextureListener;
    }

    @Override
    public void setController(MediaHandler controller) {
        // If there is no renderer yet, the handler is dropped.
        CameraController renderer = getRenderer();
        if (renderer != null) {
            renderer.mediaHandler = controller;
        }
    }

    @Override
    public EglBase.Context getEglBaseContext() {
        EglBase.Context eglContext = null;
        // Returns null when no GL thread exists yet.
        if (getMGLThread() != null) {
            GlRenderThread mGLThread = getMGLThread();
            EGLContext eGLContext = null;
            if (mGLThread != null) {
                EglContexts eglConfig = mGLThread.eglConfig;
                if (eglConfig != null) {
                    eGLContext = eglConfig.context;
                }
            }
            eglContext = EglUtil.createEgl14Context(eGLContext);
        }
        return eglContext;
    }

    public final void setCameraIndex(int i) {
        CameraController renderer = getRenderer();
        if (renderer != null) {
            // The camera is released before the index changes and restarted after, so it reopens
            // on the new index.
            renderer.releaseCamera();
            renderer.cameraIndex = i;
            renderer.restartCamera();
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            GlRenderThread mGLThread = getMGLThread();
            if (mGLThread != null) {
                // The finally block runs super.finalize even if stopping the thread throws.
                mGLThread.requestExitAndWait2();
            }
        } finally {
            super.finalize();
        }
    }
}
