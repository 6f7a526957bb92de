/*
 * Handles WebRTC callbacks for one peer connection, identified by the peer id fixed at
 * construction. Remote video tracks are attached to the owner's video sink, and remote audio
 * receivers get owner.peerSignals as their observer. A data channel opened by the remote side is
 * stored in the peer's PeerConnectionData and wired to its observer. Each local ICE candidate is
 * sent as JSON through the app's communication manager. Connection state changes are forwarded to
 * owner.hangupListener, with removePeer called first on disconnect, close or failure. Most other
 * callbacks only log.
 */
package app.rtc;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

import app.ui.AppHelper;

import communication.MessageType;

import logging.Logger2;

import logging.LogLevel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Service for WebRTCs {@link PeerConnection.Observer}.
 */
public final class PeerConnectionObserver implements PeerConnection.Observer {
    public final RtcHandler owner;
    public final String peerId;


    public PeerConnectionObserver(RtcHandler rtcWorker, String peerId) {
        this.owner = rtcWorker;
        this.peerId = peerId;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        // The null checks here and in the other callbacks throw NullPointerException if WebRTC
        // passes null.
        Intrinsics.checkNotNullParameter(signalingState, "signalingState");
        Logger2.log("RTCHandler", "onSignalingChange()", LogLevel.INFO);
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        Logger2.log("RTCHandler", "onTrack()", LogLevel.INFO);

        Intrinsics.checkNotNull(transceiver);
        RtpReceiver receiver = transceiver.getReceiver();
        MediaStreamTrack track = receiver.track();
        // Only video and audio tracks are handled; any other track kind is ignored. A video track
        // is dropped silently when no sink is set yet, and this method does not attach it later.
        boolean isVideo = track instanceof VideoTrack;
        if (isVideo) {
            VideoSink videoSink = this.owner.videoSink;
            if (videoSink != null) {
                ((VideoTrack)track).addSink(videoSink);
            }
        } else {
            if (track instanceof AudioTrack) {
                // Registers owner.peerSignals on the receiver, so the receiver's events go to that
                // shared object rather than to this observer.
                receiver.SetObserver(owner.peerSignals);
            }
        }
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Intrinsics.checkNotNullParameter(mediaStream, "mediaStream");
        Logger2.log("RTCHandler", "onAddStream()", LogLevel.INFO);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Intrinsics.checkNotNullParameter(mediaStream, "mediaStream");
        Logger2.log("RTCHandler", "onRemoveStream()", LogLevel.INFO);
    }

    @Override
    public void onDataChannel(DataChannel newDataChannel) {
        Intrinsics.checkNotNullParameter(newDataChannel, "newDataChannel");

        Logger2.log("RTCHandler", "onDataChannel()", LogLevel.INFO);

        // A channel for a peer that is not in owner.peers is neither stored nor observed.
        if(!owner.peers.containsKey(peerId)) {
            Logger2.log("RTCHandler", "onDataChannel no peerConnection: " + peerId, LogLevel.WARNING);
            return;
        }
        // Overwrites the channel held for this peer, so DataChannelObserver.onStateChange reads
        // this new channel. The observer registered on it was created with the PeerConnectionData
        // and is reused.
        owner.peers.get(peerId).dataChannel = newDataChannel;
        newDataChannel.registerObserver(owner.peers.get(peerId).dataChannelObserver);
    }

    /**
     * This and the other callbacks that only log implement PeerConnection.Observer for tracing;
     * renegotiation is not acted on here.
     */
    @Override
    public void onRenegotiationNeeded() {
        Logger2.log("RTCHandler", "onRenegotiationNeeded()", LogLevel.INFO);
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        Logger2.log("RTCHandler", "onAddTrack()", LogLevel.INFO);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Intrinsics.checkNotNullParameter(iceCandidate, "iceCandidate");
        Logger2.log("RTCHandler", "onIceCandidate(): " + iceCandidate, LogLevel.INFO);
        // Builds {uuid, type, sdpMLineIndex, sdpMid, candidate}, with type fixed to "candidate"
        // and the SDP candidate line stored under "candidate".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", peerId);
            jsonObject.put("type", "candidate");
            jsonObject.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            jsonObject.put("sdpMid", iceCandidate.sdpMid);
            jsonObject.put("candidate", iceCandidate.sdp);
            AppHelper.getInstance().getCommunicationManager().send(MessageType.MSG_RTC_ICE_CANDIDATE, jsonObject);
        } catch (JSONException e) {
            // A failed put skips sending this candidate; the callback still returns normally and
            // nothing retries the send.
            Logger2.log("RTCHandler", "onIceCandidate JSONException " + e.getMessage(), LogLevel.CRITICAL);
        }
    }

    @Override
    public void onIceCandidateError(IceCandidateErrorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Logger2.log("RTCHandler", "onIceCandidateError() " + event.errorText + " " + event.errorCode + " " + event.url, LogLevel.WARNING);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Logger2.log("RTCHandler", "onIceCandidatesRemoved()", LogLevel.INFO);
    }

    @Override
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Logger2.log("RTCHandler", "onStandardizedIceConnectionChange()", LogLevel.INFO);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Intrinsics.checkNotNullParameter(iceConnectionState, "iceConnectionState");
        Logger2.log("RTCHandler", "onIceConnectionChange() name: " + iceConnectionState.name(), LogLevel.INFO);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Logger2.log("RTCHandler", "onIceConnectionReceivingChange() receiving: " + receiving, LogLevel.INFO);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Intrinsics.checkNotNullParameter(iceGatheringState, "iceGatheringState");
        Logger2.log("RTCHandler", "onIceGatheringChange() state: " + iceGatheringState.name(), LogLevel.INFO);
    }

    @Override
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        Logger2.log("RTCHandler", "onSelectedCandidatePairChanged()", LogLevel.INFO);
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState state) {
        Logger2.log("RTCHandler", "onConnectionChange()", LogLevel.INFO);

        try {
            // Events for a peer that is not in owner.peers are logged and ignored.
            if (!this.owner.peers.containsKey(this.peerId)) {
                Logger2.log("RTCHandler", "onConnectionChange no peerConnection: " + this.peerId, LogLevel.WARNING);
                return;
            }

            // A null state throws here and is logged by the catch below. NEW has no case and does
            // nothing.
            Intrinsics.checkNotNull(state);

            switch (state) {

                case CONNECTING:
                {
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }
                    hangupListener.onConnecting(this.peerId);
                    return;
                }

                case CONNECTED:
                {
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }
                    hangupListener.onConnected(this.peerId);
                    return;
                }

                case DISCONNECTED:
                {
                    // removePeer runs before the listener call, here and for CLOSED and FAILED, so
                    // the listener sees the owner after the removal. DISCONNECTED is handled as
                    // terminal, like the other two states.
                    owner.removePeer(this.peerId);
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }

                    hangupListener.onDisconnected(this.peerId);
                    return;
                }

                case CLOSED:
                {
                    this.owner.removePeer(this.peerId);
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }
                    hangupListener.onClosed(this.peerId);
                    return;
                }

                case FAILED:
                {
                    owner.removePeer(this.peerId);
                    RtcSignalListener hangupListener = this.owner.hangupListener;
                    if (hangupListener == null) {
                        return;
                    }
                    hangupListener.onFailed(this.peerId);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.log("RTCHandler", "PeerConnectionObserver onConnectionChange Exception " + e.getMessage(), LogLevel.CRITICAL);
        }
    }
}
