/*
 * Reacts to the first media packet of any type on a receiver by queuing a DelayedAction on the
 * owner's executor, so the WebRTC callback returns at once.
 */
package app.rtc;

import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpReceiver;

import app.common.DelayedAction;

/**
 * Service for WebRTCs {@link RtpReceiver.Observer}.
 */
public final class RtpReceiverObserver implements RtpReceiver.Observer {
    public final RtcHandler owner;


    public RtpReceiverObserver(RtcHandler rtcWorker) {
        this.owner = rtcWorker;
    }

    @Override
    public void onFirstPacketReceived(MediaStreamTrack.MediaType type) {
        owner.executor.execute(new DelayedAction(this, 4));
    }
}
