/*
 * Holds what is kept per remote peer: its WebRTC connection, the SDP observer that handles offers
 * and answers, the data channel observer and the data channel. Equality, the hash and the text
 * form are built from these four fields, in that order.
 */
package app.rtc;

import kotlin.jvm.internal.Intrinsics;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public final class PeerConnectionData {
    public final PeerConnection peerConnection;
    public final SdpCallbackObserver sdpObserver;
    public final DataChannel.Observer dataChannelObserver;
    /**
     * This field is not final because PeerConnectionObserver.onDataChannel replaces it when the
     * remote side opens a channel, overwriting whatever was passed to the constructor.
     */
    public DataChannel dataChannel;

    public PeerConnectionData(PeerConnection peerConnection, SdpCallbackObserver sdpObserver, DataChannelObserver dataChannelObserver, DataChannel dataChannel) {
        this.peerConnection = peerConnection;
        this.sdpObserver = sdpObserver;
        this.dataChannelObserver = dataChannelObserver;
        this.dataChannel = dataChannel;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof PeerConnectionData)) {
            return false;
        } else {
            PeerConnectionData that = (PeerConnectionData)other;
            if(!Intrinsics.areEqual(this.peerConnection, that.peerConnection)) {
                return false;
            } else if(!Intrinsics.areEqual(this.sdpObserver, that.sdpObserver)) {
                return false;
            } else if(!Intrinsics.areEqual(this.dataChannelObserver, that.dataChannelObserver)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.dataChannel, that.dataChannel);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.peerConnection.hashCode();
        // Folds the four field hashes with the usual 31 multiplier. Because dataChannel can be
        // reassigned, the hash changes afterwards, so an instance should not be used as a key in a
        // hashed map or set across that change.
        result = ((result * 31 + this.sdpObserver.hashCode()) * 31 + this.dataChannelObserver.hashCode()) * 31 + this.dataChannel.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PeerConnectionData(peerConnection=" + this.peerConnection + ", sdpObserver=" + this.sdpObserver + ", dataChannelObserver=" + this.dataChannelObserver + ", dataChannel=" + this.dataChannel + ")";
    }
}
