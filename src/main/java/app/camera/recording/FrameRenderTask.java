/*
 * Records one rendered camera frame into the recorder's video encoder. run compares the frame's
 * lastTimestamp with the last accepted one, saves the newer value on the recorder and, for the
 * first frame, also fixes trackStartTime. It then updates any pending event's elapsed time, wraps
 * the frame's texture slot in an RGB TextureBufferImpl that uses the recorder's encoder handler
 * and YuvConverter, and passes it to encodeFrame. Any exception is logged, not thrown.
 */
package app.camera.recording;

import kotlin.jvm.internal.Intrinsics;


import codec.FallbackVideoEncoder;

import app.render.FrameStats;

import logging.LogLevel;

import logging.Logger2;

import text.StringFormat;

import android.graphics.Matrix;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import org.webrtc.RendererCommon;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

import app.events.PendingRecordingEvent;

public final class FrameRenderTask implements Runnable {
  public final float[] transformMatrix;
  public final CameraRecorder recorder;
  public final FrameStats frame;
  public final int width;
  public final int height;
  public final int rotation;
  public final RendererCommon.GlDrawer glDrawer;

  public FrameRenderTask(float[] transformMatrix, CameraRecorder recorder, FrameStats frame, int width, int height, int rotation, RendererCommon.GlDrawer glDrawer) {
    this.transformMatrix = transformMatrix;
    this.recorder = recorder;
    this.frame = frame;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.glDrawer = glDrawer;
  }

  @Override
  public final void run() {
    float[] matrixValues = this.transformMatrix;
    CameraRecorder rec = this.recorder;
    FrameStats frame = this.frame;
    int width = this.width;
    int height = this.height;
    int rotation = this.rotation;
    RendererCommon.GlDrawer drawer = this.glDrawer;
    Intrinsics.checkNotNullParameter(rec, "this$0");
    Intrinsics.checkNotNullParameter(frame, "$frame");
    Intrinsics.checkNotNullParameter(drawer, "$glDrawer");
    // The 4x4 GL transform array is turned into an android.graphics.Matrix because
    // TextureBufferImpl takes that form.
    Matrix matrix = RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrixValues);
    long currentTime = rec.frameCount;
    long frameTime = frame.lastTimestamp;
    // skip frames that are not newer than the last recorded one
    if (currentTime >= frameTime) return;
    // frameCount holds the last accepted frame timestamp in nanoseconds, and the next frame is
    // compared against it.
    rec.frameCount = frameTime;
    // The first accepted frame fixes trackStartTime, the zero point for elapsed time.
    if (rec.trackStartTime == null) {
      rec.trackStartTime = Long.valueOf(frameTime);
    }
    try {
      PendingRecordingEvent event = rec.pendingEvent;
      if (event != null) {
        TimeUnit unit = TimeUnit.NANOSECONDS;
        long nowTime = rec.frameCount;

        Long startTs = rec.trackStartTime;
        Intrinsics.checkNotNull(startTs);
        // Elapsed time runs from trackStartTime. For example, a start of 2000000000 ns and a
        // current time of 2500000000 ns gives 500 ms.
        event.setElapsedMillis(unit.toMillis(nowTime - startTs));
      }
      FallbackVideoEncoder encoder = rec.videoEncoder;
      VideoFrame.TextureBuffer.Type type = VideoFrame.TextureBuffer.Type.RGB;
      int slot = frame.slot;

      Handler handler = rec.encoderHandler;

      YuvConverter converter = rec.yuvConverter;

      // The release callback is empty, so releasing this buffer frees nothing here.
      Runnable releaseCallback = () -> { };

      TextureBufferImpl buffer = new TextureBufferImpl(width, height, type, slot, matrix, handler, converter, releaseCallback);

      long timestamp = frame.lastTimestamp;

      // The third argument is the accepted timestamp in milliseconds, while the VideoFrame itself
      // carries it in nanoseconds.
      rec.encodeFrame(

          encoder,
          new VideoFrame(buffer, rotation, timestamp),
          TimeUnit.NANOSECONDS.toMillis(rec.frameCount), drawer);
    } catch (Exception ex) {
      Logger2.log("CameraRecorder", StringFormat.format("recordFrame Exception ", ex.getMessage()), LogLevel.CRITICAL);
    }
  }
}
