package app.rtc;

/**
 * The live-video peer manager as its holders (MediaHandler.remoteViewer, DeviceLiveView.rtcManager) keep it;
 * RtcHandler is the one implementation and callers cast to it.
 */
public interface RtcManager {
}
