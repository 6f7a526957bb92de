// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A loopback peer connection: two connections in one JVM link when each holds the other's session description (the
 * "o=" line names the connection that made it). Linked, each side's data channels open towards the other, its
 * tracks reach the other's observer, and its disposal tells the other side.
 */
public class PeerConnection {
    public enum TlsCertPolicy { TLS_CERT_POLICY_SECURE, TLS_CERT_POLICY_INSECURE_NO_CHECK }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;

        IceServer(List<String> urls, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.urls = urls;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                this.tlsCertPolicy = tlsCertPolicy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(java.util.Collections.singletonList(url), username, password, tlsCertPolicy);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public int iceConnectionReceivingTimeout = -1;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public boolean enableCpuOveruseDetection = true;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {
        }

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final AtomicLong ids = new AtomicLong(1000);
    private static final Map<Long, PeerConnection> open = new ConcurrentHashMap<>();

    private final long id = ids.incrementAndGet();
    private final Observer observer;
    private final List<DataChannel> channels = new ArrayList<>();
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private PeerConnection remote;
    private volatile PeerConnectionState state = PeerConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
        open.put(id, this);
    }

    public PeerConnectionState connectionState() {
        return state;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        synchronized (this) {
            channels.add(channel);
        }
        return channel;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        synchronized (this) {
            tracks.add(track);
        }
        return new RtpSender(track);
    }

    /**
     * Ignores its arguments and always reports success, where WebRTC hands the limits to its
     * native layer and returns that result.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls back synchronously on the caller's thread, whereas WebRTC creates the offer
        // asynchronously; the description holds only version, origin, session and one m= line per
        // track.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        // One loopback host candidate is reported at once, inside this call, where WebRTC gathers
        // candidates asynchronously; onSignalingChange is never called by this stub.
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + id + " typ host"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        link();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Only a description made by another still-open connection in this JVM is accepted;
        // everything in it beyond the o= line is ignored.
        PeerConnection other = open.get(originOf(sdp.description));
        if (other == null || other == this) {
            sdpObserver.onSetFailure("Failed to parse SessionDescription: no such peer");
            return;
        }
        remoteDescription = sdp;
        remote = other;
        sdpObserver.onSetSuccess();
        link();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate itself is ignored; the result only says whether a remote description has
        // been set.
        return remoteDescription != null;
    }

    /** Closes the connection; a linked other side sees it disconnect. */
    public void dispose() {
        PeerConnection other = remote;
        remote = null;
        open.remove(id);
        state = PeerConnectionState.CLOSED;
        List<DataChannel> own;
        synchronized (this) {
            own = new ArrayList<>(channels);
        }
        for (DataChannel channel : own) {
            if (!channel.isDisposed()) {
                channel.close();
            }
        }
        if (other != null && other.state == PeerConnectionState.CONNECTED) {
            other.remote = null;
            other.changeState(PeerConnectionState.DISCONNECTED);
        }
    }

    private String describe() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\n");
        for (MediaStreamTrack track : tracks) {
            sdp.append("m=").append(track instanceof VideoTrack ? "video" : "audio").append(" 9 UDP/TLS/RTP/SAVPF 96\r\n");
        }
        return sdp.toString();
    }

    private static long originOf(String description) {
        for (String line : description.split("\r\n")) {
            if (line.startsWith("o=")) {
                String[] parts = line.split(" ");
                if (parts.length > 1) {
                    try {
                        return Long.parseLong(parts[1]);
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /** Links both sides once each has set its local description and the other's. */
    private void link() {
        PeerConnection other = remote;
        if (other == null || other.remote != this || localDescription == null || other.localDescription == null
                || state == PeerConnectionState.CONNECTED) {
            return;
        }
        changeState(PeerConnectionState.CONNECTING);
        other.changeState(PeerConnectionState.CONNECTING);
        List<DataChannel> opened = new ArrayList<>();
        opened.addAll(offerChannels(other));
        opened.addAll(other.offerChannels(this));
        sendTracks(other);
        other.sendTracks(this);
        changeState(PeerConnectionState.CONNECTED);
        other.changeState(PeerConnectionState.CONNECTED);
        for (DataChannel channel : opened) {
            channel.setState(DataChannel.State.OPEN);
        }
    }

    private List<DataChannel> offerChannels(PeerConnection other) {
        List<DataChannel> pairs = new ArrayList<>();
        List<DataChannel> own;
        synchronized (this) {
            own = new ArrayList<>(channels);
        }
        for (DataChannel channel : own) {
            if (channel.remote != null || channel.isDisposed()) {
                continue;
            }
            // DataChannel.Init is ignored: every channel, negotiated or not, is announced to the
            // other side through onDataChannel, unlike WebRTC, which announces none for negotiated
            // channels.
            DataChannel far = new DataChannel(channel.label());
            synchronized (other) {
                other.channels.add(far);
            }
            channel.remote = far;
            far.remote = channel;
            other.observer.onDataChannel(far);
            pairs.add(channel);
            pairs.add(far);
        }
        return pairs;
    }

    private void sendTracks(PeerConnection other) {
        List<MediaStreamTrack> own;
        synchronized (this) {
            own = new ArrayList<>(tracks);
        }
        for (MediaStreamTrack track : own) {
            RtpReceiver receiver;
            if (track instanceof VideoTrack) {
                // Video reaches the far track by passing each frame object straight across, with
                // no encoding or network in between.
                VideoTrack far = new VideoTrack(track.id());
                ((VideoTrack) track).addSink(far::deliver);
                receiver = new RtpReceiver(far);
            } else {
                receiver = new RtpReceiver(new AudioTrack(track.id()));
            }
            other.observer.onTrack(new RtpTransceiver(receiver));
            receiver.firstPacket();
        }
    }

    private void changeState(PeerConnectionState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        observer.onConnectionChange(newState);
    }
}
