/*
 * Holds one WebRTC VideoFrame in a final field.
 */
package app.camera.recording;

import org.webrtc.VideoFrame;

public final class VideoFrameHolder {
  public final VideoFrame frame;

  public VideoFrameHolder(VideoFrame frame) {
    this.frame = frame;
  }
}
