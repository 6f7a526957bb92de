// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

public final class IceCandidateErrorEvent {
    public final String url;
    public final int errorCode;
    public final String errorText;

    IceCandidateErrorEvent(String url, int errorCode, String errorText) {
        this.url = url;
        this.errorCode = errorCode;
        this.errorText = errorText;
    }
}
