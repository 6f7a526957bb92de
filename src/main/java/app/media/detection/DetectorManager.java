/*
 * Owns the list of registered detectors and the flag that says whether a recording session is
 * running. DetectorBase.tryTrigger sets that flag and schedules the session deadline on this
 * manager's handler. stopDetector ends the session only once every detector is inactive, and then
 * applies a short cooldown to all of them. setMotionActive and setPaused let device movement
 * suspend the detectors that can be paused.
 */
package app.media.detection;

import app.camera.recording.CameraRecorder;

import app.camera.recording.RecorderStopTask;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import app.ui.AppHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.camera.media.MediaHandler;
import app.device.LocalDevice;

public final class DetectorManager {

  public final RecordingListener listener;
  public final ArrayList<DetectorBase> detectors;
  public final Handler handler;
  public final long defaultTimeout;
  public final long cooldownMs;

  public boolean running;

  public DetectorManager(RecordingListener listener) {
    this.listener = listener;
    this.detectors = new ArrayList<>();
    // Premium status is read once, at construction: the session deadline is 120000 ms for premium
    // users and 30000 ms otherwise.
    this.defaultTimeout = AppHelper.getInstance().getBillingHandler().isPremium() ? 120_000L : 30_000L;
    this.cooldownMs = 2_000L;
    Looper looper = Looper.myLooper();
    Intrinsics.checkNotNull(looper);
    this.handler = new Handler(looper);
  }

  /**
   * A null type applies to every detector; only detectors that use timeouts are affected. The
   * value is replaced, not extended: a duration of 2000 gives now+2000 even if an earlier cooldown
   * ran later.
   */
  public final void extendCooldown(long durationMs, final CameraType type) {
    for (DetectorBase detector : detectors) {
      if (type != null && detector.getDetectorType() != type) {
        continue;
      }

      if (!detector.usesTimeout()) {
        continue;
      }

      detector.cooldownUntil = System.currentTimeMillis() + durationMs;
    }
  }

  public final void stopDetector(DetectorBase detector, boolean postStop) {
    // It does nothing unless a session is running and every registered detector is inactive.
    if (!running) {
      return;
    }

    for (DetectorBase detectorBase : detectors) {
      if (detectorBase.isActive()) {
        return;
      }
    }

    // Cancels the pending session deadline before the 2000 ms cooldown is applied to all
    // detectors.
    handler.removeCallbacksAndMessages(null);
    extendCooldown(cooldownMs, null);

    CameraRecorder recorder = ((MediaHandler) listener).getMediaRecorder();
    // With postStop false, only the stop time is recorded, in microseconds of System.nanoTime;
    // with postStop true, a stop task is posted to the recorder's encoder thread.
    if (!postStop) {
      recorder.stopTimestamp = TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
    } else {
      Handler recorderHandler = recorder.encoderHandler;
      Intrinsics.checkNotNull(recorderHandler);
      recorderHandler.post(new RecorderStopTask(recorder, 1));
    }
    running = false;
  }

  /**
   * Device movement pauses the pausable detectors while the device's pause-on-movement setting is on; the end of
   * the movement resumes them.
   */
  public final void setMotionActive(boolean active) {
    setPaused(active && LocalDevice.get().getMdPauseOnMovement());
  }

  /**
   * Pausing also cancels pausable detectors that are active at that moment; unpausing only clears
   * the flag.
   */
  public final void setPaused(boolean paused) {
    for (DetectorBase detectorBase : detectors) {
      if (detectorBase.isPausable()) {
        detectorBase.paused = paused;
        if (paused && detectorBase.isActive()) {
          detectorBase.cancelDetection();
        }
      }
    }
  }
}
