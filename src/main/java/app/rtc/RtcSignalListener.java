package app.rtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks for peer connection and data channel events
 */
public interface RtcSignalListener {

    /**
     * Every callback receives the peer id that keys RtcHandler.peers.
     */
    void onConnecting(String peerId);

    void onConnected(String peerId);

    void onDisconnected(String peerId);

    void onClosed(String peerId);

    void onFailed(String peerId);

    /**
     * Exceptions from the data-channel callbacks are caught and logged by DataChannelObserver.
     */
    void onDataChannelOpen(String peerId) throws JSONException;

    void onDataChannelClosed(String peerId);

    void onDataChannelMessage(String peerId, JSONObject data) throws JSONException;

    /**
     * The peer was hung up and removed by this side.
     */
    default void onPeerHangup(String peerId) {
    }
}
