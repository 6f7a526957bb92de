/*
 * Each detector registers with a shared DetectorManager. When triggered, it either adds its
 * recording source to the session already running or starts a new recording session. It stays
 * active for its own timeout after each trigger, and the manager stops recording only once no
 * registered detector is active. State lives in plain fields that the manager also writes:
 * lastTriggerTime, cooldownUntil and paused. Construct it on a thread that has a Looper, because
 * its timeouts run there.
 */
package app.media.detection;

import app.camera.media.MediaHandler;

import app.camera.recording.CameraRecorder;

import app.camera.recording.EncoderInitializer;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.webrtc.EglBase;

import app.device.LocalDevice;
import app.ui.AppHelper;
import app.ui.RecordingSource;

import logging.Logger2;

import logging.LogLevel;

public abstract class DetectorBase {

  public final DetectorManager manager;
  public final Handler handler;

  /**
   * Wall-clock milliseconds before which tryTrigger refuses to fire; register and
   * DetectorManager.extendCooldown set it.
   */
  public long cooldownUntil;
  public boolean paused;
  /**
   * Zero means inactive; a positive value, the time of the last accepted trigger, means active.
   */
  public long lastTriggerTime;

  public DetectorBase(DetectorManager manager) {
    this.manager = manager;
    // Looper.myLooper is null on a thread without a Looper, and checkNotNull then throws, so
    // construction must happen on a Looper thread.
    Looper looper = Looper.myLooper();
    Intrinsics.checkNotNull(looper);
    this.handler = new Handler(looper);
  }

  /**
   * Passes postStop true, so if this was the last active detector the manager posts a stop task to
   * the encoder thread instead of only stamping a stop time.
   */
  public void stopIfActive() {
    if (isActive()) {
      lastTriggerTime = 0L;
      manager.stopDetector(this, true);
    }
  }

  /**
   * Returns false without side effects while paused or cooling down; otherwise it returns true and
   * restarts this detector's timeout.
   */
  public final boolean tryTrigger(RecordingSource source) {
    if (paused) {
      return false;
    }

    if (cooldownUntil > System.currentTimeMillis()) {
      return false;
    }
    if (!isActive()) {
      // A session is already under way, so this detector only adds its source to the recorder and
      // notifies the camera fragment.
      if (manager.running) {
        CameraType type = getDetectorType();
        MediaHandler mediaHandler = (MediaHandler) manager.listener;
        mediaHandler.getMediaRecorder().sources.add(source);
        mediaHandler.getCameraFragment().onRecordingStarted(type);
      } else {
        // Replaces any earlier session deadline with one for defaultTimeout: when it fires, it
        // stops every active detector and then asks the manager to stop with postStop true.
        manager.handler.removeCallbacksAndMessages(null);
        manager.handler.postDelayed(
            () -> {
              for (DetectorBase detector : manager.detectors) {
                if (detector.isActive()) {
                  detector.stopDetection();
                }
              }
              manager.stopDetector(this, true);
            },
            manager.defaultTimeout);
        CameraType type = getDetectorType();
        MediaHandler mediaHandler = (MediaHandler) manager.listener;
        // Nothing is started if storage is full, if premium is required but the user lacks it, or
        // if there is no EGL context.
        if (!mediaHandler.getCameraFragment().storageFull) {
          if (AppHelper.getInstance().getBillingHandler().isPremium() || !mediaHandler.requiresPremium) {
            if (mediaHandler.getEglContext() == null) {
              Logger2.log(
                  "MediaHandler", "onDetectorTriggered: eglBaseContext null", LogLevel.CRITICAL);
            } else {
              Logger2.log(
                  "MediaHandler",
                  "startRecording() isRecording: " + mediaHandler.isRecording(),
                  LogLevel.INFO);
              // If the media handler is already recording, it only starts this type and source;
              // otherwise it marks encoding, notes the start time and posts encoder setup to the
              // recorder's encoder thread.
              if (mediaHandler.isRecording()) {
                mediaHandler.startRecording(type, source);
              } else {
                mediaHandler.setEncoding(true);
                mediaHandler.recordingStartNanos = System.nanoTime();
                // The recorder parameters are read and the setup task is posted while the media
                // handler's lock is held.
                synchronized (mediaHandler.getLock()) {
                  // Audio is recorded only when both the camera activity and the local device
                  // settings enable it.
                  boolean audioEnabled =
                      mediaHandler.getCameraFragment().getCameraActivity().audioEnabled
                          && LocalDevice.get().getAudioEnabled();
                  CameraRecorder recorder = mediaHandler.getMediaRecorder();
                  EglBase.Context context = mediaHandler.getEglContext();
                  Intrinsics.checkNotNull(context);
                  recorder.eglContext = context;
                  int videoWidth = mediaHandler.getCropWidth();
                  int videoHeight = mediaHandler.getCropHeight();
                  int rotation = mediaHandler.getCameraRotation();
                  int audioSampleRate = mediaHandler.audioSampleRate;
                  int maxAudioInputSize = mediaHandler.maxAudioInputSize;
                  Handler recorderHandler = recorder.encoderHandler;
                  Intrinsics.checkNotNull(recorderHandler);
                  recorderHandler.post(
                      new EncoderInitializer(
                          recorder,
                          audioEnabled,
                          videoWidth,
                          videoHeight,
                          rotation,
                          audioSampleRate,
                          maxAudioInputSize,
                          type,
                          source));
                }
              }
            }
          }
        }
        // From now on, triggers from any detector take the add-source branch above until the
        // manager clears this flag.
        manager.running = true;
      }
    }

    // Every accepted trigger resets the timeout: with the default 5000 ms, a trigger at t followed
    // by one at t+3000 keeps the detector active until t+8000.
    lastTriggerTime = System.currentTimeMillis();
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(this::stopDetection, getTimeoutMillis());
    return true;
  }

  /**
   * Runs when the timeout expires. It clears any pending timeout and passes postStop false, so the
   * manager stamps the recorder's stop time in microseconds.
   */
  public void stopDetection() {
    handler.removeCallbacksAndMessages(null);
    lastTriggerTime = 0;

    manager.stopDetector(this, false);
  }

  public abstract CameraType getDetectorType();

  /**
   * Returning false exempts the detector from the registration cooldown and from
   * DetectorManager.extendCooldown.
   */
  public boolean usesTimeout() {
    return true;
  }

  /**
   * Returning false exempts the detector from DetectorManager.setPaused.
   */
  public boolean isPausable() {
    return true;
  }

  public long getTimeoutMillis() {
    return 5000;
  }

  public final boolean isActive() {
    return lastTriggerTime > 0;
  }

  public final void register() {
    ArrayList<DetectorBase> detectors = manager.detectors;
    // A second registration of the same instance is logged and ignored, so the list never holds
    // duplicates.
    if (detectors.contains(this)) {
      Logger2.log(
          "DetectorHandler",
          "registerDetector with the same class: " + String.valueOf(getClass()),
          LogLevel.CRITICAL);
    } else {
      detectors.add(this);
    }

    if (usesTimeout()) {
      // A detector that uses timeouts refuses every trigger for the first 10000 ms after
      // registration.
      cooldownUntil = System.currentTimeMillis() + 10000L;
    }
  }

  /**
   * Marks the detector inactive without clearing its handler; DetectorManager.setPaused calls this
   * when pausing.
   */
  public void cancelDetection() {
    lastTriggerTime = 0;

    manager.stopDetector(this, false);
  }
}
