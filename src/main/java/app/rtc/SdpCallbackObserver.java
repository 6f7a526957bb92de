/*
 * Handles the results of SDP operations for one peer. A created offer or answer is set as the
 * peer's local description and sent to the other side as JSON through the app's communication
 * manager. Set results and failures are only logged. Because the same instance is passed to
 * setLocalDescription, its onSetSuccess and onSetFailure also report that call.
 */
package app.rtc;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import app.ui.AppHelper;

import communication.MessageType;

import logging.Logger2;

import logging.LogLevel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Service for WebRTCs {@link SdpObserver}.
 */
public final class SdpCallbackObserver implements SdpObserver {
    public final RtcHandler owner;
    public final String peerId;


    public SdpCallbackObserver(RtcHandler rtcWorker, String peerId) {
        this.owner = rtcWorker;
        this.peerId = peerId;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Intrinsics.checkNotNullParameter(sessionDescription, "sessionDescription");

        Logger2.log("RTCHandler", "onCreateSuccess()", LogLevel.INFO);

        // If the peer is not in owner.peers, the description is neither applied nor sent.
        if(!this.owner.peers.containsKey(this.peerId)) {
            Logger2.log("RTCHandler", "SdpObserver no peerConnection: " + this.peerId, LogLevel.WARNING);
            return;
        }

        // The local description is set before the type is checked, so an unrecognised type is
        // applied locally but never sent.
        this.owner.peers.get(this.peerId).peerConnection.setLocalDescription(this, sessionDescription);

        MessageType msgType;
        // Maps by enum name: OFFER goes out as MSG_RTC_OFFER and ANSWER as MSG_RTC_ANSWER. Any
        // other type is logged as CRITICAL and dropped.
        String sdpType = sessionDescription.type.name();
        if ((Intrinsics.areEqual("OFFER", sdpType))) {
            msgType = MessageType.MSG_RTC_OFFER;
        } else {
            if ((Intrinsics.areEqual("ANSWER", sdpType))) {
                msgType = MessageType.MSG_RTC_ANSWER;
            } else {
                Logger2.log("RTCHandler", "onCreateSuccess: unknown sessionDescription type " + sessionDescription.type.name(), LogLevel.CRITICAL);
                return;
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", peerId);
            String typeName = sessionDescription.type.toString();
            Locale l = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(l, "getDefault(...)");
            // Lowercases with the default locale, so type OFFER gives "offer". The message body is
            // {uuid, type, sdp}.
            String sdpTypeLC = typeName.toLowerCase(l);
            Intrinsics.checkNotNullExpressionValue(sdpTypeLC, "toLowerCase(...)");
            jsonObject.put("type", sdpTypeLC);
            jsonObject.put("sdp", sessionDescription.description);
            AppHelper.getInstance().getCommunicationManager().send(msgType, jsonObject);
        } catch (JSONException e) {
            Logger2.log("RTCHandler", "onCreateSuccess JSONException " + e.getMessage(), LogLevel.CRITICAL);
        }
    }

    @Override
    public void onSetSuccess() {
        Logger2.log("RTCHandler", "onSetSuccess()", LogLevel.INFO);
    }

    @Override
    public void onCreateFailure(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Logger2.log("RTCHandler", "onCreateFailure: " + error, LogLevel.CRITICAL);
    }

    @Override
    public void onSetFailure(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Logger2.log("RTCHandler", "onSetFailure: " + error, LogLevel.CRITICAL);
    }
}
