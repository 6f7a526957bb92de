package app.rtc;

/**
 * Told about a RemoteVideoSink's frames; RemoteVideoSink.listener holds one.
 */
public interface VideoSinkListener {
}
