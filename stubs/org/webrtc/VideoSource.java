// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.util.ArrayList;

/** Takes captured frames and passes them to the sinks of the tracks made from it. */
public class VideoSource extends MediaSource {
    final ArrayList<VideoTrack> tracks = new ArrayList<>();
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        public void onCapturerStarted(boolean success) {
        }

        public void onCapturerStopped() {
        }

        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : new ArrayList<>(tracks)) {
                track.deliver(frame);
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
