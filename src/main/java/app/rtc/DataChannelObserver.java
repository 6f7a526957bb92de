/*
 * Relays events from one peer's WebRTC data channel to the owner's hangupListener, tagged with the
 * peer id given at construction. Incoming messages are decoded as UTF-8 JSON and passed on. State
 * changes are read from the channel stored for this peer in owner.peers, and only OPEN and CLOSED
 * are reported. Parse and listener exceptions are logged and swallowed, so they are not thrown
 * back into the WebRTC callback.
 */
package app.rtc;

import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.webrtc.DataChannel;

import kotlin.text.Charsets;

import logging.Logger2;

import logging.LogLevel;

/**
 * Service for WebRTCs {@link org.webrtc.DataChannel.Observer}.
 */
public final class DataChannelObserver implements DataChannel.Observer {

    public final RtcHandler owner;
    public final String peerId;


    public DataChannelObserver(RtcHandler rtcWorker, String peerId) {
        this.owner = rtcWorker;
        this.peerId = peerId;
    }

    @Override
    public final void onBufferedAmountChange(long amount) {
        Logger2.log("RTCHandler", "onBufferedAmountChange amount: " + amount, LogLevel.INFO);
    }

    @Override
    public final void onMessage(DataChannel.Buffer buffer) {
        if(buffer == null)
            return;

        Logger2.log("RTCHandler", "onMessage()", LogLevel.INFO);

        JSONObject json;
        try {
            ByteBuffer data = buffer.data;
            // Reads capacity() bytes from the buffer. A read error, or text that is not a JSON
            // object, is logged as CRITICAL and the message is dropped.
            byte[] arr = new byte[data.capacity()];
            data.get(arr);
            json = new JSONObject(new String(arr, Charsets.UTF_8));
        } catch (Exception e) {
            Logger2.log("RTCHandler", "DataChannelObserver data parse exception " + e.getMessage(), LogLevel.CRITICAL);
            return;
        }
        // This is kept apart from the parse step so that a listener error, including a
        // JSONException it declares, is logged together with the parsed data instead of escaping
        // the callback.
        try {
            RtcSignalListener hangupListener = this.owner.hangupListener;
            if (hangupListener != null) {
                hangupListener.onDataChannelMessage(this.peerId, json);
            }
        } catch (Exception e) {
            Logger2.log("RTCHandler", "DataChannelObserver onPeerDataChannelMessage Exception " + e.getMessage() + ". Data: " + json, LogLevel.CRITICAL);
        }
    }

    @Override
    public final void onStateChange() {
        Logger2.log("RTCHandler", "onStateChange()", LogLevel.INFO);
        try {
            if (!this.owner.peers.containsKey(this.peerId)) {
                Logger2.log("RTCHandler", "DataChannelObserver::onStateChange no peerConnection: " + this.peerId, LogLevel.WARNING);
                return;
            }

            // Reads the channel saved in the peer's PeerConnectionData rather than the one raising
            // the event. A null channel makes state() throw, and the catch below logs it.
            DataChannel dataChannel = this.owner.peers.get(this.peerId).dataChannel;
            DataChannel.State state = dataChannel.state();
            if(state == null)
                return;

            // CONNECTING and CLOSING fall through the switch with no listener call.
            switch (state) {

                case OPEN:
                {
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }

                    hangupListener.onDataChannelOpen(this.peerId);
                    return;
                }

                case CLOSED:
                {
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }

                    hangupListener.onDataChannelClosed(this.peerId);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.log("RTCHandler", "DataChannelObserver onStateChange Exception " + e.getMessage(), LogLevel.CRITICAL);
        }
    }
}
