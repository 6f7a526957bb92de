/*
 * Runs, as a Kotlin coroutine body, the caller side of call setup for one peer. It starts local
 * audio, stops audio recording, adds the owner's audio track to that peer's connection, and asks
 * WebRTC to create an offer that requests incoming video. The offer comes back asynchronously
 * through the peer's SdpCallbackObserver, which sets it as the local description and sends it. The
 * body never suspends, so invoke runs it to completion on the calling thread.
 */
package app.rtc;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

import java.util.Collections;
import java.util.List;

import org.webrtc.MediaConstraints;

/**
 * Adds the local audio track to the peer connection and sends an offer
 */
public final class CreateOfferCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String peerId;
    public final RtcHandler owner;

    public CreateOfferCoroutine(RtcHandler rtcWorker, String peerId, Continuation continuation) {
        super(2, continuation);
        owner = rtcWorker;
        this.peerId = peerId;
    }

    @Override
    public Object invokeSuspend(Object result) {
        MediaConstraints constraints;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        PeerConnectionData peer;
        // The peer must already be in owner.peers; otherwise checkNotNull throws
        // NullPointerException before any audio state is touched.
        peer = owner.peers.get(peerId);
        Intrinsics.checkNotNull(peer);
        List streamIds = Collections.singletonList("noratrack");

        owner.startLocalAudio();
        owner.stopAudioRecording();
        // The sender returned by addTrack replaces any earlier owner.rtpSender.
        owner.rtpSender = peer.peerConnection.addTrack(owner.audioTrack, streamIds);

        constraints = new MediaConstraints();
        MediaConstraints.KeyValuePair offerToReceiveVideo = new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true");
        constraints.mandatory.add(offerToReceiveVideo);
        peer.peerConnection.createOffer(peer.sdpObserver, constraints);
        return Unit.INSTANCE;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new CreateOfferCoroutine(owner, peerId, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((CreateOfferCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
