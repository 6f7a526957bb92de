/*
 * Handles the outcomes of capture session setup for a CameraRenderer. On success, the callback
 * stores the session, logs the fps range and starts the repeating capture, then releases
 * cameraLock. On a configuration failure, it logs, releases the lock and drops the preview
 * surface. On close, it releases the preview surface. In every callback both mode branches run the
 * same code.
 */
package app.camera;

import kotlin.jvm.internal.Intrinsics;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import text.StringFormat;
import logging.Logger2;
import logging.LogLevel;

public final class CameraSessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CameraRenderer renderer;
    /**
     * Chooses a switch branch, but every branch in this class does the same work.
     */
    public final int mode;

    public CameraSessionStateCallback(CameraRenderer cameraRenderer, int i) {
        this.mode = i;
        this.renderer = cameraRenderer;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.StateCallback
    public final void onClosed(CameraCaptureSession cameraCaptureSession) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "session");
                // Releasing and then nulling means later handlers, here or in the device callback,
                // see null and skip a second release.
                Surface surface = this.renderer.previewSurface;
                if (surface != null) {
                    surface.release();
                }
                this.renderer.previewSurface = null;
                break;
            default:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "session");
                Surface surface2 = this.renderer.previewSurface;
                if (surface2 != null) {
                    surface2.release();
                }
                this.renderer.previewSurface = null;
                break;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.StateCallback
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
                Logger2.log("CameraRenderer", "createCameraPreviewSession failed", LogLevel.CRITICAL);
                // The lock is released on failure as well as on success, so both outcomes of
                // session creation end with it released.
                this.renderer.cameraLock.release();
                Surface surface = this.renderer.previewSurface;
                if (surface != null) {
                    surface.release();
                }
                this.renderer.previewSurface = null;
                break;
            default:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
                Logger2.log("CameraRenderer", "createCameraPreviewSession failed", LogLevel.CRITICAL);
                this.renderer.cameraLock.release();
                Surface surface2 = this.renderer.previewSurface;
                if (surface2 != null) {
                    surface2.release();
                }
                this.renderer.previewSurface = null;
                break;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.StateCallback
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
        switch (this.mode) {
            case 0:
                // Stored first, because startRepeatingCapture runs next on the same renderer.
                this.renderer.captureSession = cameraCaptureSession;
                Logger2.log("CameraRenderer", StringFormat.format(this.renderer.fpsLower, this.renderer.fpsUpper, "set fps: ", ", "), LogLevel.INFO);
                this.renderer.startRepeatingCapture();
                // Released only after the repeating capture has started, so whatever acquires the
                // lock next finds the preview running.
                this.renderer.cameraLock.release();
                return;
            default:
                this.renderer.captureSession = cameraCaptureSession;
                Logger2.log("CameraRenderer", StringFormat.format(this.renderer.fpsLower, this.renderer.fpsUpper, "set fps: ", ", "), LogLevel.INFO);
                this.renderer.startRepeatingCapture();
                this.renderer.cameraLock.release();
                return;
        }
    }
}
