/*
 * Manages WebRTC sessions with several remote peers from one shared PeerConnectionFactory. init
 * builds the factory and an audio device module; initPeer creates one PeerConnection plus a "data"
 * channel per peer uuid; setSessionDescription and setCandidate2 feed it remote signaling. Every
 * per-peer object lives in the peers map, which removePeer, disconnectPeer, disconnectAll and
 * sendDataChannelMessage all read or change. Microphone samples and record errors from the audio
 * module are passed on to audioSink. init must run before initPeer or startLocalAudio, since both
 * yield nothing while peerFactory is null. stopFactory undoes init by hanging up all peers and
 * disposing media objects before the factory itself.
 */
package app.rtc;

import kotlin.collections.MapsKt;


import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;

import app.account.AuthenticationHandler;
import app.camera.media.MediaHandler;
import app.device.DeviceType;
import app.ui.AppHelper;
import app.useraccess.TaskRunnable;

import com.sylarel.nora.App;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CapturerObserver;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaSource;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import kotlin.text.Charsets;

import logging.Logger2;

import logging.LogLevel;

import text.StringFormat;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.audio.AudioSampleListener;

/**
 * Registered in init as the audio module's sample and error callback. The media fields below start
 * null, and stopFactory disposes and clears whichever of them are set.
 */
public final class RtcHandler implements RtcManager, JavaAudioDeviceModule.SamplesReadyCallback, JavaAudioDeviceModule.AudioRecordErrorCallback, VideoSinkListener {
    public final Context context;
    public final EglBase.Context eglContext;
    /**
     * Per-peer connection state keyed by peer uuid. Insertion order is kept, so broadcasts and
     * disconnectAll visit peers in the order initPeer added them; loops that remove entries work
     * on a copy.
     */
    public final LinkedHashMap<String, PeerConnectionData> peers;
    public PeerConnectionFactory peerFactory;
    /**
     * Defaults to MONITOR. Only CAMERA changes behavior here: it activates the recorder in init
     * and queues a task after each remote description, so it must be set before init for the
     * recorder part to apply.
     */
    public DeviceType videoMode;
    public VideoSource videoSource;
    public AudioSource audioSource;
    public RemoteVideoSink capturer;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    public VideoSink videoSink;
    public RtpSender rtpSender;
    public JavaAudioDeviceModule audioModule;
    public RtpReceiverObserver peerSignals;
    /**
     * Receives raw microphone samples and record errors; while it is null, the audio callbacks
     * drop both.
     */
    public AudioSampleListener audioSink;
    /**
     * Single-threaded, so tasks queued by setSessionDescription run one at a time in submission
     * order.
     */
    public final ScheduledExecutorService executor;
    /**
     * Notified of each peer this side hangs up, after that peer's entry has left peers.
     */
    public RtcSignalListener hangupListener;

    public RtcHandler(Context context, EglBase.Context eglContext) {
        this.context = context;
        this.eglContext = eglContext;
        this.videoMode = DeviceType.MONITOR;
        this.peers = new LinkedHashMap<>();
        ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadScheduledExecutor, "newSingleThreadScheduledExecutor(...)");
        this.executor = newSingleThreadScheduledExecutor;
    }

    /**
     * Takes the entry out of peers before disposing it, so the uuid no longer resolves even when
     * dispose throws (that exception is swallowed). An unknown uuid does nothing. Callers that
     * want the remote side told must send the hangup first, because the data channel is disposed
     * here.
     */
    public final void removePeer(String str) {
        LinkedHashMap linkedHashMap = this.peers;
        PeerConnectionData peerConnectionData = (PeerConnectionData) linkedHashMap.get(str);
        linkedHashMap.remove(str);
        if (peerConnectionData != null) {
            try {
                PeerConnection peerConnection = peerConnectionData.peerConnection;
                peerConnection.dispose();
                // Only disposes the channel if it has not already been disposed.
                if (!peerConnectionData.dataChannel.isDisposed()) {
                    peerConnectionData.dataChannel.dispose();
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Builds the local audio track with echo cancellation and automatic gain control marked
     * mandatory. The audio source is created once and reused on later calls; only the track is
     * replaced.
     */
    public final void startLocalAudio() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        // If peerFactory is still null because init was not run or failed, audioSource stays null
        // and the new track is null too.
        if (this.audioSource == null) {
            PeerConnectionFactory peerConnectionFactory = this.peerFactory;
            this.audioSource = peerConnectionFactory != null ? peerConnectionFactory.createAudioSource(mediaConstraints) : null;
        }
        PeerConnectionFactory peerConnectionFactory2 = this.peerFactory;
        MediaStreamTrack previousAudioTrack = this.audioTrack;
        if (previousAudioTrack != null) {
            previousAudioTrack.dispose();
        }
        // This line runs even when the source was just reused. Calling again therefore disposes
        // the previous track before replacing audioTrack.
        this.audioTrack = peerConnectionFactory2 != null ? peerConnectionFactory2.createAudioTrack("noraaudio", this.audioSource) : null;
    }

    /**
     * Hangs up every peer in turn: send {"p2p_hangup":true}, remove and dispose the connection,
     * then notify hangupListener. The loop runs over a copy because removePeer edits peers;
     * iterating the live map while it shrinks would throw ConcurrentModificationException. With no
     * peers nothing happens.
     */
    public final void disconnectAll() {
        Map copy;
        JSONObject jSONObject;
        try {
            LinkedHashMap linkedHashMap = this.peers;
            if (!linkedHashMap.isEmpty()) {
                copy = MapsKt.toMap(linkedHashMap);
                Iterator it = copy.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    jSONObject = new JSONObject();
                    jSONObject.put("p2p_hangup", true);
                    // Sent before removePeer because that call disposes the channel the message
                    // travels on; a channel that is not open simply skips the send.
                    sendDataChannelMessage((String) entry.getKey(), jSONObject);
                    removePeer((String) entry.getKey());
                    RtcSignalListener rtcSignalListener = this.hangupListener;
                    if (rtcSignalListener != null) {
                        rtcSignalListener.onPeerHangup((String) entry.getKey());
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a checked JSONException from put, is rethrown unchanged and
            // stops the loop, leaving later peers still connected.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same hangup sequence as disconnectAll, for one peer. An unknown uuid only logs a warning and
     * neither sends a message nor notifies the listener.
     */
    public final void disconnectPeer(String peerUuid) throws JSONException {
        JSONObject jSONObject;
        Intrinsics.checkNotNullParameter(peerUuid, "peerUuid");
        if (this.peers.containsKey(peerUuid)) {
            jSONObject = new JSONObject();
            jSONObject.put("p2p_hangup", true);
            sendDataChannelMessage(peerUuid, jSONObject);
            removePeer(peerUuid);
            RtcSignalListener rtcSignalListener = this.hangupListener;
            if (rtcSignalListener != null) {
                rtcSignalListener.onPeerHangup(peerUuid);
                return;
            }
            return;
        }
        Logger2.log("RTCHandler", "disconnectPeer no peerConnection: ".concat(peerUuid), LogLevel.WARNING);
    }

    /**
     * Sets up the library in order: global initialization, codec factories bound to the shared EGL
     * context, a mono Java audio device module that reports samples and errors back to this
     * object, then the factory. Any exception is logged; if it happens before the factory is
     * built, peerFactory stays null and initPeer later returns without creating anything.
     */
    public final void init() {
        final Context context = this.context;
        final EglBase.Context context2 = this.eglContext;
        Logger2.log("RTCHandler", "init()", LogLevel.INFO);
        try {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).setNativeLibraryName("jingle_peerconnection_so").setFieldTrials("WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/WebRTC-FrameDropper/Disabled/").createInitializationOptions());
            // The two true flags enable the Intel VP8 encoder and H.264 high profile in the
            // default encoder factory.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(context2, true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(context2);
            AudioAttributes build = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
            // With Java-controlled recording the recorder only captures while
            // setRecorderActive(true) is in effect; this object is registered for both the sample
            // and the error callbacks.
            JavaAudioDeviceModule createAudioDeviceModule = JavaAudioDeviceModule.builder(context).setSamplesReadyCallback(this).setAudioRecordErrorCallback(this).setUseStereoInput(false).setUseStereoOutput(false).setRecordingJavaControlled(true).setAudioAttributes(build).createAudioDeviceModule();
            this.audioModule = createAudioDeviceModule;
            // Only a CAMERA device starts recording here; in other modes the recorder stays
            // inactive.
            if (this.videoMode == DeviceType.CAMERA && createAudioDeviceModule != null) {
                createAudioDeviceModule.setRecorderActive(true);
            }
            this.peerFactory = PeerConnectionFactory.builder().setAudioDeviceModule(this.audioModule).setVideoDecoderFactory(defaultVideoDecoderFactory).setVideoEncoderFactory(defaultVideoEncoderFactory).createPeerConnectionFactory();
            this.peerSignals = new RtpReceiverObserver(this);
        } catch (Exception e7) {
            Logger2.log("RTCHandler", StringFormat.concat("init Exception ", e7.getMessage()), LogLevel.CRITICAL);
        }
    }

    /**
     * Builds a fresh connection for peerUuid, replacing any existing one. Its ICE servers are five
     * fixed public STUN servers followed by any servers from the remote config key IceServers. The
     * finished connection gets a data channel, and the resulting PeerConnectionData is stored
     * under the uuid. If peerFactory is null the method does nothing.
     */
    public final void initPeer(final String peerUuid) {
        PeerConnection peerConnection;
        // A repeated uuid disposes the old connection first, so there is at most one
        // PeerConnectionData per uuid.
        if (this.peers.containsKey(peerUuid)) {
            removePeer(peerUuid);
        }
        PeerConnectionFactory peerConnectionFactory = this.peerFactory;
        if (peerConnectionFactory != null) {
            ArrayList arrayList = new ArrayList();
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            Intrinsics.checkNotNullExpressionValue(iceServer, "createIceServer(...)");
            arrayList.add(iceServer);
            PeerConnection.IceServer iceServer2 = PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer();
            Intrinsics.checkNotNullExpressionValue(iceServer2, "createIceServer(...)");
            arrayList.add(iceServer2);
            PeerConnection.IceServer iceServer3 = PeerConnection.IceServer.builder("stun:stun2.l.google.com:19302").createIceServer();
            Intrinsics.checkNotNullExpressionValue(iceServer3, "createIceServer(...)");
            arrayList.add(iceServer3);
            PeerConnection.IceServer iceServer4 = PeerConnection.IceServer.builder("stun:stun3.l.google.com:19302").createIceServer();
            Intrinsics.checkNotNullExpressionValue(iceServer4, "createIceServer(...)");
            arrayList.add(iceServer4);
            PeerConnection.IceServer iceServer5 = PeerConnection.IceServer.builder("stun:stun.relay.metered.ca:80").createIceServer();
            Intrinsics.checkNotNullExpressionValue(iceServer5, "createIceServer(...)");
            arrayList.add(iceServer5);
            try {
                App app = App.instance;
                FirebaseRemoteConfig remoteConfig = AppHelper.getInstance().getRemoteConfig();
                String iceServers;
                if (remoteConfig != null) {
                    // Active value first, then the default, else an empty string
                    iceServers = remoteConfig.getString("IceServers");
                } else {
                    iceServers = null;
                }
                // The config value must be a JSON array of objects. A malformed value throws into
                // the catch below, and the connection is then built with whichever servers had
                // already been added.
                if (iceServers != null) {
                    JSONArray jSONArray = new JSONArray(iceServers);
                    ArrayList arrayList2 = new ArrayList();
                    int length = jSONArray.length();
                    // getJSONObject throws on any element that is not an object, which skips every
                    // configured server, because none has been added yet.
                    for (int i6 = 0; i6 < length; i6++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i6);
                        if (jSONObject != null) {
                            arrayList2.add(jSONObject);
                        }
                    }
                    TimeZone timeZone = new GregorianCalendar().getTimeZone();
                    Intrinsics.checkNotNullExpressionValue(timeZone, "getTimeZone(...)");
                    // Raw offset in milliseconds, ignoring daylight saving; UTC+2, for example,
                    // gives 7200000. It feeds the comparator that orders the configured servers.
                    int rawOffset = timeZone.getRawOffset();
                    TimeZoneOffsetComparator timeZoneOffsetComparator = new TimeZoneOffsetComparator(rawOffset);
                    OffsetComparatorAdapter offsetComparatorAdapter = new OffsetComparatorAdapter(timeZoneOffsetComparator, 1);
                    // Order the configured servers by the local time zone offset
                    if (arrayList2.size() > 1) {
                        Collections.sort(arrayList2, offsetComparatorAdapter);
                    }
                    App app2 = App.instance;
                    AppHelper.getInstance().getAuthenticationHandler();
                    // Every configured server gets the same credentials: the cookie hash as
                    // username and the account uid as password.
                    String computeCookieHash = AppHelper.getInstance().getAuthenticationHandler().computeCookieHash();
                    AppHelper.getInstance().getAuthenticationHandler();
                    String uid = AppHelper.getInstance().getAuthenticationHandler().getUid();
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        JSONObject jSONObject2 = (JSONObject) it.next();
                        // Entries missing type, host or port are skipped. The URL is
                        // type:host:port, so {"type":"turn","host":"h","port":3478} becomes
                        // "turn:h:3478".
                        if (jSONObject2.has("type") && jSONObject2.has("host") && jSONObject2.has("port")) {
                            Object obj = jSONObject2.get("type");
                            Object obj2 = jSONObject2.get("host");
                            Object obj3 = jSONObject2.get("port");
                            PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(obj + ":" + obj2 + ":" + obj3);
                            builder.setUsername(computeCookieHash).setPassword(uid);
                            // certPolicy is required once the other three keys exist. getInt
                            // throws if it is absent or not numeric, which ends the loop through
                            // the catch and keeps the servers added so far.
                            int i8 = jSONObject2.getInt("certPolicy");
                            // Picks the TlsCertPolicy constant whose ordinal equals the number, so
                            // 0 selects the first declared constant. A number with no matching
                            // constant leaves tlsCertPolicy null.
                            PeerConnection.TlsCertPolicy[] values = PeerConnection.TlsCertPolicy.values();
                            int length2 = values.length;
                            PeerConnection.TlsCertPolicy tlsCertPolicy = null;
                            int i9 = 0;
                            while (true) {
                                if (i9 < length2) {
                                    PeerConnection.TlsCertPolicy tlsCertPolicy2 = values[i9];
                                    if (tlsCertPolicy2.ordinal() == i8) {
                                        tlsCertPolicy = tlsCertPolicy2;
                                        break;
                                    }
                                    i9++;
                                } else {
                                    break;
                                }
                            }
                            PeerConnection.IceServer createIceServer = builder.setTlsCertPolicy(tlsCertPolicy).createIceServer();
                            Intrinsics.checkNotNullExpressionValue(createIceServer, "createIceServer(...)");
                            arrayList.add(createIceServer);
                        }
                    }
                }
            } catch (Exception unused) {
            }
            // Every peer gets Unified Plan SDP, a 250000 ms (250 s) ICE receiving timeout,
            // MAXCOMPAT bundling and CPU overuse detection turned off.
            PeerConnection.RTCConfiguration rTCConfiguration = new PeerConnection.RTCConfiguration(arrayList);
            rTCConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            rTCConfiguration.iceConnectionReceivingTimeout = 250000;
            rTCConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
            rTCConfiguration.enableCpuOveruseDetection = false;
            // Each connection gets its own observer, which carries the peer's uuid.
            PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver(this, peerUuid);
            PeerConnectionFactory peerConnectionFactory2 = this.peerFactory;
            if (peerConnectionFactory2 != null) {
                peerConnection = peerConnectionFactory2.createPeerConnection(rTCConfiguration, peerConnectionObserver);
            } else {
                peerConnection = null;
            }
            if (peerConnection == null) {
                Logger2.log("RTCHandler", "initPeer couldn't make peerConnection", LogLevel.CRITICAL);
                return;
            }
            SdpCallbackObserver sdpCallbackObserver = new SdpCallbackObserver(this, peerUuid);
            DataChannelObserver dataChannelObserver = new DataChannelObserver(this, peerUuid);
            // This side creates the channel itself with default DataChannel.Init settings; this
            // stored channel is the one sendDataChannelMessage writes to.
            DataChannel createDataChannel = peerConnection.createDataChannel("data", new DataChannel.Init());
            if (createDataChannel != null) {
                createDataChannel.registerObserver(dataChannelObserver);
            }
            // A null channel throws NullPointerException here, before anything is stored in peers.
            Intrinsics.checkNotNull(createDataChannel);
            this.peers.put(peerUuid, new PeerConnectionData(peerConnection, sdpCallbackObserver, dataChannelObserver, createDataChannel));
        }
    }

    /**
     * Pauses the microphone without disposing anything: the track is disabled and the recorder
     * deactivated. An IllegalStateException from either call is logged and not rethrown.
     */
    public final void stopAudioRecording() {
        try {
            MediaStreamTrack mediaStreamTrack = this.audioTrack;
            if (mediaStreamTrack != null) {
                mediaStreamTrack.setEnabled(false);
            }
            AudioDeviceModule audioDeviceModule = this.audioModule;
            if (audioDeviceModule != null) {
                audioDeviceModule.setRecorderActive(false);
            }
        } catch (IllegalStateException e7) {
            Logger2.log("RTCHandler", StringFormat.concat("removeAudioReturn IllegalStateException ", e7.getMessage()), LogLevel.CRITICAL);
        }
    }

    /**
     * All three record error callbacks come down to onRecordError, and the message text is
     * dropped.
     */
    @Override
    public final void onWebRtcAudioRecordError(String str) {
        AudioSampleListener audioSampleListener = this.audioSink;
        if (audioSampleListener == null) {
            return;
        }
        Intrinsics.checkNotNull(audioSampleListener);
        audioSampleListener.onRecordError();
    }

    @Override
    public final void onWebRtcAudioRecordInitError(String str) {
        AudioSampleListener audioSampleListener = this.audioSink;
        if (audioSampleListener == null) {
            return;
        }
        Intrinsics.checkNotNull(audioSampleListener);
        audioSampleListener.onRecordError();
    }

    /**
     * Each batch of captured microphone samples goes straight to audioSink; a null batch or a
     * missing listener is ignored.
     */
    @Override
    public final void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        if (audioSamples == null) {
            return;
        }
        AudioSampleListener audioSampleListener = this.audioSink;
        if (audioSampleListener == null) {
            return;
        }
        audioSampleListener.onAudioSamples(audioSamples);
    }

    @Override
    public final void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String str) {
        AudioSampleListener audioSampleListener = this.audioSink;
        if (audioSampleListener == null) {
            return;
        }
        Intrinsics.checkNotNull(audioSampleListener);
        audioSampleListener.onRecordError();
    }

    /**
     * Sends message as UTF-8 JSON text to one peer, or to every peer when str is null. Only
     * channels that are not disposed and are OPEN receive it; others are skipped without a log
     * entry. An unknown uuid only logs a warning.
     */
    public final void sendDataChannelMessage(String str, JSONObject message) {
        Collection collection;
        LinkedHashMap linkedHashMap = this.peers;
        if (str != null) {
            if (linkedHashMap.containsKey(str)) {
                Object obj = linkedHashMap.get(str);
                Intrinsics.checkNotNull(obj);
                DataChannel dataChannel = ((PeerConnectionData) obj).dataChannel;
                if (!dataChannel.isDisposed() && dataChannel.state() == DataChannel.State.OPEN) {
                    try {
                        String jSONObject = message.toString();
                        Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
                        byte[] bytes = jSONObject.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // false marks the buffer as text rather than binary.
                        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(bytes), false);
                        dataChannel.send(buffer);
                    } catch (IllegalStateException e7) {
                        Logger2.log("RTCHandler", StringFormat.concat("onDataChannel sendP2P disposed: ", e7.getMessage()), LogLevel.CRITICAL);
                    }
                }
            } else {
                Logger2.log("RTCHandler", "onDataChannel no peerConnection: ".concat(str), LogLevel.WARNING);
            }
        } else {
            // The broadcast loops over a copy of peers; the containsKey check skips a peer that
            // left the live map after the copy was made.
            collection = MapsKt.toMap(linkedHashMap).entrySet();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (linkedHashMap.containsKey(entry.getKey())) {
                    DataChannel dataChannel2 = ((PeerConnectionData) entry.getValue()).dataChannel;
                    if (!dataChannel2.isDisposed() && dataChannel2.state() == DataChannel.State.OPEN) {
                        try {
                            String jSONObject2 = message.toString();
                            Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
                            byte[] bytes2 = jSONObject2.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                            DataChannel.Buffer buffer2 = new DataChannel.Buffer(ByteBuffer.wrap(bytes2), false);
                            dataChannel2.send(buffer2);
                        } catch (IllegalStateException e8) {
                            Logger2.log("RTCHandler", StringFormat.concat("onDataChannel sendP2P(all) disposed: ", e8.getMessage()), LogLevel.CRITICAL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a remote ICE candidate from a signaling message carrying uuid, sdpMid, sdpMLineIndex
     * and candidate; a missing key raises a JSONException, which is logged. Candidates for a
     * CLOSED connection are dropped silently, and an unknown uuid logs a warning.
     */
    public final void setCandidate2(JSONObject jSONObject) {
        PeerConnection peerConnection;
        PeerConnection peerConnection2;
        PeerConnection.PeerConnectionState peerConnectionState;
        try {
            String string = jSONObject.getString("uuid");
            LinkedHashMap linkedHashMap = this.peers;
            if (linkedHashMap.containsKey(string)) {
                PeerConnectionData peerConnectionData = (PeerConnectionData) linkedHashMap.get(string);
                if (peerConnectionData != null) {
                    peerConnection = peerConnectionData.peerConnection;
                } else {
                    peerConnection = null;
                }
                if (peerConnection != null) {
                    peerConnectionState = peerConnection.connectionState();
                } else {
                    peerConnectionState = null;
                }
                // Only CLOSED is excluded, so a null state also passes this check.
                if (peerConnectionState != PeerConnection.PeerConnectionState.CLOSED) {
                    PeerConnectionData peerConnectionData2 = (PeerConnectionData) linkedHashMap.get(string);
                    if (peerConnectionData2 != null && (peerConnection2 = peerConnectionData2.peerConnection) != null) {
                        IceCandidate iceCandidate = new IceCandidate(jSONObject.getString("sdpMid"), jSONObject.getInt("sdpMLineIndex"), jSONObject.getString("candidate"));
                        peerConnection2.addIceCandidate(iceCandidate);
                    }
                    Logger2.log("RTCHandler", "setCandidate() success", LogLevel.INFO);
                    return;
                }
                return;
            }
            Logger2.log("RTCHandler", "setCandidate no peerConnection: " + string, LogLevel.WARNING);
        } catch (JSONException e7) {
            Logger2.log("RTCHandler", StringFormat.concat("setCandidate JSONException ", e7.getMessage()), LogLevel.CRITICAL);
        } catch (NullPointerException e8) {
            Logger2.log("RTCHandler", StringFormat.concat("setCandidate NullPointerException ", e8.getMessage()), LogLevel.CRITICAL);
        } catch (Exception e9) {
            Logger2.log("RTCHandler", StringFormat.concat("setCandidate Exception ", e9.getMessage()), LogLevel.CRITICAL);
        }
    }

    /**
     * Applies a remote offer or answer read from the keys uuid, type and sdp. The type string goes
     * through fromCanonicalForm, so "offer" yields Type.OFFER. On a CAMERA device a TaskRunnable
     * for this uuid is then queued on the single-thread executor.
     */
    public final void setSessionDescription(final JSONObject jSONObject) {
        try {
            final String string = jSONObject.getString("uuid");
            final LinkedHashMap linkedHashMap = this.peers;
            if (linkedHashMap.containsKey(string)) {
                PeerConnectionData peerConnectionData2 = (PeerConnectionData) linkedHashMap.get(string);
                PeerConnection peerConnection;
                SdpCallbackObserver sdpObserver = null;
                SessionDescription sessionDescription = null;
                if (peerConnectionData2 != null) {
                    peerConnection = peerConnectionData2.peerConnection;
                } else {
                    peerConnection = null;
                }
                PeerConnectionData peerConnectionData3 = (PeerConnectionData) linkedHashMap.get(string);
                if (peerConnectionData3 != null) {
                    sdpObserver = peerConnectionData3.sdpObserver;
                }
                if (peerConnection != null) {
                    try {
                        SessionDescription.Type fromCanonicalForm = SessionDescription.Type.fromCanonicalForm(jSONObject.getString("type"));
                        sessionDescription = new SessionDescription(fromCanonicalForm, jSONObject.getString("sdp"));
                        // Passing sdpObserver sends the success or failure of this asynchronous
                        // call to that peer's own observer.
                        peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
                    } catch (Exception e7) {
                        // A bad type or a missing sdp is logged here and does not prevent the
                        // CAMERA task below from being queued.
                        Logger2.log("RTCHandler", "setSDP coroutineException " + e7.getMessage(), LogLevel.CRITICAL);
                    }
                }
                if (this.videoMode == DeviceType.CAMERA) {
                    // The task runs on the executor thread, not the caller's, after any tasks
                    // queued before it.
                    this.executor.execute(new TaskRunnable(11, this, string));
                }
                Logger2.log("RTCHandler", "setSDP() success", LogLevel.INFO);
                return;
            }
            Logger2.log("RTCHandler", "setSDP no peerConnection: " + string, LogLevel.WARNING);
        } catch (JSONException e8) {
            Logger2.log("RTCHandler", StringFormat.concat("setSDP JSONException ", e8.getMessage()), LogLevel.CRITICAL);
        } catch (NullPointerException e9) {
            Logger2.log("RTCHandler", StringFormat.concat("setSDP NullPointerException ", e9.getMessage()), LogLevel.CRITICAL);
        } catch (Exception e10) {
            Logger2.log("RTCHandler", StringFormat.concat("setSDP Exception ", e10.getMessage()), LogLevel.CRITICAL);
        }
    }

    /**
     * Tears down what init and the media setup created. Peers are hung up first, so hangup
     * messages go out while channels and the factory still exist. Sources, capturer, tracks and
     * the audio module follow, and the factory is disposed last. Each field is nulled after
     * disposal, so a second call finds nothing to dispose, and init must run again before any new
     * peer.
     */
    public final void stopFactory() {
        // Records a Sentry breadcrumb, so later error reports show that the factory was stopped.
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory("RTCHandler");
        breadcrumb.setMessage("stopFactory");
        breadcrumb.setLevel(SentryLevel.INFO);
        Sentry.addBreadcrumb(breadcrumb);
        disconnectAll();
        MediaSource mediaSource = this.audioSource;
        if (mediaSource != null) {
            mediaSource.dispose();
            this.audioSource = null;
        }
        // The capturer is detached from its MediaHandler, its pending timeoutTask is removed from
        // its handler, and its observer is told that capture stopped.
        RemoteVideoSink capturer = this.capturer;
        if (capturer != null) {
            try {
                // keeps the InterruptedException catch below legal
                if (false) {
                    throw (InterruptedException) null;
                }
                ((MediaHandler) capturer.videoSource).removeRemoteSink(capturer);
                Handler handler2 = capturer.handler;
                if (handler2 != null) {
                    handler2.removeCallbacks(capturer.timeoutTask);
                }
                CapturerObserver capturerObserver = capturer.capturerObserver;
                if (capturerObserver != null) {
                    capturerObserver.onCapturerStopped();
                }
            } catch (InterruptedException unused) {
            }
            this.capturer = null;
        }
        VideoSource videoSource = this.videoSource;
        if (videoSource != null) {
            videoSource.dispose();
            this.videoSource = null;
        }
        VideoTrack videoTrack = this.videoTrack;
        if (videoTrack != null) {
            // The sink is detached before the track is disposed.
            VideoSink videoSink = this.videoSink;
            if (videoSink != null) {
                videoTrack.removeSink(videoSink);
            }
            VideoTrack videoTrack2 = this.videoTrack;
            if (videoTrack2 != null) {
                videoTrack2.dispose();
            }
            this.videoTrack = null;
        }
        this.videoSink = null;
        MediaStreamTrack mediaStreamTrack = this.audioTrack;
        if (mediaStreamTrack != null) {
            mediaStreamTrack.dispose();
            this.audioTrack = null;
        }
        // rtpSender is only cleared, not disposed.
        if (this.rtpSender != null) {
            this.rtpSender = null;
        }
        AudioDeviceModule audioDeviceModule = this.audioModule;
        if (audioDeviceModule != null) {
            // The audio module is released before the factory that was built with it is disposed.
            audioDeviceModule.release();
            this.audioModule = null;
        }
        PeerConnectionFactory peerConnectionFactory = this.peerFactory;
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            this.peerFactory = null;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
