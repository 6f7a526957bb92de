// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

public class MediaStreamTrack {
    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    private final String id;
    private boolean enabled = true;
    private boolean disposed;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        if (disposed) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
    }
}
