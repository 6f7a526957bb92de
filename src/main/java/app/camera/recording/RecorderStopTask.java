/*
 * Runs one of two shutdown steps on a CameraRecorder, chosen by kind. Kind 0 destroys the
 * recorder, drains the queued frames, then quits the encoder handler's looper. Any other kind
 * calls stopRecording2 with System.nanoTime converted to microseconds.
 */
package app.camera.recording;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

public final class RecorderStopTask implements Runnable {
  public final int kind;
  public final CameraRecorder recorder;

  public RecorderStopTask(CameraRecorder recorder, int kind) {
    this.kind = kind;
    this.recorder = recorder;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        CameraRecorder rec = this.recorder;
        Intrinsics.checkNotNullParameter(rec, "this$0");
        rec.destroy(0L);
        rec.drainFrames();

        Handler handler = rec.encoderHandler;

        if (handler != null) {
          Looper looper = handler.getLooper();

          if (looper != null) {
            // The looper quits only after drainFrames returns, so draining is not cut short.
            looper.quit();
          }
        }
        break;
      }
      default: {
        CameraRecorder rec = this.recorder;
        Intrinsics.checkNotNullParameter(rec, "this$0");
        rec.stopRecording2(System.nanoTime() / 1000);
        break;
      }
    }
  }
}
