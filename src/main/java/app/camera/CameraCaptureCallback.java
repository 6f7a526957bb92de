/*
 * Reacts to each completed capture frame by reading the auto-focus, auto-exposure and
 * auto-white-balance states and updating flags on a shared CameraRenderer. Mode 0 waits for AE and
 * AWB to both converge once, then marks capture as started and triggers auto focus at the
 * renderer's focus point. Any other mode instead retries focus once 1.5 s have passed since
 * legacyStartTime. Both paths clear afTriggered and aePrecaptureTriggered when focus finishes
 * after a trigger. These flags are state shared with the renderer's own focus code.
 */
package app.camera;

import kotlin.jvm.internal.Intrinsics;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;

public final class CameraCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraRenderer renderer;
    /**
     * 0 selects the full path; any other value selects the legacy path.
     */
    public final int mode;

    public CameraCaptureCallback(CameraRenderer cameraRenderer, int i) {
        this.mode = i;
        this.renderer = cameraRenderer;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
                Intrinsics.checkNotNullParameter(captureRequest, "captureRequest");
                Intrinsics.checkNotNullParameter(totalCaptureResult, "totalCaptureResult");
                Integer afState;
                try {
                    // Reading the state can throw; such a frame is logged and ignored, leaving
                    // every renderer flag unchanged.
                    afState = totalCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
                } catch (Exception e) {
                    Logger2.log("CameraRenderer", StringFormat.concat("CameraCaptureCallback onCaptureCompleted Exception ", e.getMessage()), LogLevel.CRITICAL);
                    return;
                }
                CameraRenderer cameraRenderer = this.renderer;
                try {
                    // State 3 is ACTIVE_SCAN, meaning a requested focus scan is running, so
                    // afTriggered records that the trigger took effect.
                    if (afState != null && afState.intValue() == 3) {
                        cameraRenderer.afTriggered = true;
                    }
                    Integer aeState = totalCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                    Integer awbState;
                    // This is the not-ready branch. It is skipped only when AE is CONVERGED (2),
                    // AWB is CONVERGED (2) and capture has not started. The AWB state is read only
                    // after AE has converged, because of short-circuiting.
                    if (aeState == null || aeState.intValue() != 2 || (awbState = totalCaptureResult.get(CaptureResult.CONTROL_AWB_STATE)) == null || awbState.intValue() != 2 || cameraRenderer.captureStarted) {
                        // Focus counts as finished when AF reaches FOCUSED_LOCKED (4) or
                        // NOT_FOCUSED_LOCKED (5) after a trigger, or whenever a precapture was
                        // triggered. Both flags are reset, so the message is logged once per
                        // trigger.
                        if ((((afState != null && afState.intValue() == 4) || (afState != null && afState.intValue() == 5)) && cameraRenderer.afTriggered) || cameraRenderer.aePrecaptureTriggered) {
                            cameraRenderer.afTriggered = false;
                            cameraRenderer.aePrecaptureTriggered = false;
                            Logger2.log("CameraRenderer", "Auto focus completed with state: " + afState, LogLevel.INFO);
                            return;
                        }
                        return;
                    }
                    // Set before triggering, so later converged frames take the branch above and
                    // do not trigger focus again while it stays true.
                    cameraRenderer.captureStarted = true;
                    if (cameraRenderer.autoFocusSupported) {
                        cameraRenderer.triggerAutoFocus2(cameraRenderer.focusX, cameraRenderer.focusY);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Logger2.log("CameraRenderer", StringFormat.concat("CameraCaptureCallback onCaptureCompleted Exception ", e.getMessage()), LogLevel.CRITICAL);
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
                Intrinsics.checkNotNullParameter(captureRequest, "captureRequest");
                Intrinsics.checkNotNullParameter(totalCaptureResult, "totalCaptureResult");
                Integer legacyAfState;
                try {
                    legacyAfState = totalCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
                } catch (Exception e) {
                    Logger2.log("CameraRenderer", StringFormat.concat("LegacyCameraCaptureCallback onCaptureCompleted Exception ", e.getMessage()), LogLevel.CRITICAL);
                    return;
                }
                CameraRenderer cameraRenderer2 = this.renderer;
                try {
                    if (legacyAfState != null && legacyAfState.intValue() == 3) {
                        cameraRenderer2.afTriggered = true;
                    }
                    // Legacy devices retry auto focus once 1.5 s have passed since the start time
                    if (cameraRenderer2.legacyStartTime != 0 && System.currentTimeMillis() - cameraRenderer2.legacyStartTime > 1500) {
                        // Zeroed before the retry, so it fires once; 0 also turns the check off.
                        // For example, with a start of 10000, a frame at 11600 retries (1600 >
                        // 1500) and a frame at 11400 does not.
                        cameraRenderer2.legacyStartTime = 0L;
                        if (cameraRenderer2.autoFocusSupported) {
                            cameraRenderer2.triggerAutoFocus2(cameraRenderer2.focusX, cameraRenderer2.focusY);
                        }
                    }
                    // Same completion rule as in mode 0.
                    if ((((legacyAfState != null && legacyAfState.intValue() == 4) || (legacyAfState != null && legacyAfState.intValue() == 5)) && cameraRenderer2.afTriggered) || cameraRenderer2.aePrecaptureTriggered) {
                        cameraRenderer2.afTriggered = false;
                        cameraRenderer2.aePrecaptureTriggered = false;
                        Logger2.log("CameraRenderer", "Auto focus completed with state: " + legacyAfState, LogLevel.INFO);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Logger2.log("CameraRenderer", StringFormat.concat("LegacyCameraCaptureCallback onCaptureCompleted Exception ", e.getMessage()), LogLevel.CRITICAL);
                    return;
                }
        }
    }
}
