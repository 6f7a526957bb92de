package app.rtc;

/**
 * The video source a RemoteVideoSink feeds from (MediaHandler, which callers cast it back to).
 */
public interface PeerDataListener {
}
