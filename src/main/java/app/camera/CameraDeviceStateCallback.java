/*
 * Keeps a CameraRenderer in step with the camera device lifecycle. Every callback releases the
 * renderer's cameraLock, so any wait on it ends however the open turns out. On open, the device is
 * stored, a task over the renderer is queued on its render thread and the camera id is saved in
 * shared preferences. On close, disconnect or error, the device reference is cleared and the
 * renderer is marked closed. Disconnect and error also report an error code.
 */
package app.camera;

import app.render.CameraHost;
import app.render.CameraViewSource;
import app.render.GlRenderThread;
import app.dispatch2.DispatchRunnable;

import kotlin.jvm.internal.Intrinsics;

import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import app.camera.media.ErrorCode;
import app.core.MetricKey;
import app.core.SharedPrefs;

public final class CameraDeviceStateCallback extends CameraDevice.StateCallback {
    public final CameraRenderer renderer;
    /**
     * Saved as "cameraId" under DEVICE_INFO once this device opens.
     */
    public final int cameraId;

    public CameraDeviceStateCallback(CameraRenderer cameraRenderer, int i) {
        this.renderer = cameraRenderer;
        this.cameraId = i;
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onClosed(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "camera");
        super.onClosed(cameraDevice);
        CameraRenderer cameraRenderer = this.renderer;
        cameraRenderer.cameraDevice = null;
        cameraRenderer.cameraLock.release();
        cameraRenderer.closed = true;
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onDisconnected(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        CameraRenderer cameraRenderer = this.renderer;
        cameraRenderer.cameraLock.release();
        // The device is closed directly above, and closeCamera2 then runs the renderer's own
        // teardown before the disconnect error is reported.
        cameraRenderer.closeCamera2();
        cameraRenderer.closed = true;
        cameraRenderer.reportError(app.camera.media.ErrorCode.NORA_ERROR_DISCONNECTED);
        cameraRenderer.cameraDevice = null;
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onError(CameraDevice cameraDevice, int i) {
        app.camera.media.ErrorCode errorCode = null;
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        CameraRenderer cameraRenderer = this.renderer;
        cameraRenderer.cameraDevice = null;
        cameraRenderer.cameraLock.release();
        // The preview surface is released and nulled here, so it is not reused with the failed
        // device.
        Surface surface = cameraRenderer.previewSurface;
        if (surface != null) {
            surface.release();
        }
        cameraRenderer.previewSurface = null;
        cameraRenderer.closed = true;
        app.camera.media.ErrorCode.Companion.getClass();
        // Map the camera error value to its error code
        for (app.camera.media.ErrorCode candidate : app.camera.media.ErrorCode.values()) {
            if (candidate.code == i) {
                errorCode = candidate;
                break;
            }
        }
        // If no ErrorCode has a code equal to i, errorCode is still null and this throws, so
        // reportError is not reached. The device is already closed and the flags already set by
        // then.
        Intrinsics.checkNotNull(errorCode);
        cameraRenderer.reportError(errorCode);
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onOpened(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        this.renderer.cameraDevice = cameraDevice;
        this.renderer.cameraLock.release();
        CameraHost cameraHost = this.renderer.host;
        if (cameraHost != null) {
            DispatchRunnable runnable = new DispatchRunnable(this.renderer, 8);
            // The cast expects the host to be a CameraViewSource; any other CameraHost throws
            // ClassCastException here.
            CameraViewSource viewSource = (CameraViewSource) cameraHost;
            GlRenderThread renderThread = viewSource.renderThread;
            // Hold the event until the render thread exists
            if (renderThread == null) {
                viewSource.pendingEvents.add(runnable);
            } else {
                renderThread.queueEvent(runnable);
            }
        }
        // Cleared only after the device is stored and the task is queued or held.
        this.renderer.closed = false;
        SharedPrefs.putInt2(MetricKey.DEVICE_INFO, "cameraId", this.cameraId);
    }
}
