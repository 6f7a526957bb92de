package app.common;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraOfflineActivity;

import com.sylarel.nora.LandingActivity;
import com.sylarel.nora.activitylog.ActivityLogActivity;
import com.sylarel.nora.widget.FlashMessageView;

import logging.LogLevel;
import logging.Logger2;

/**
 * Runnables posted for later, told apart by kind: 15 hides a flash message when its time is up,
 * 17 routes the landing screen once the splash has shown, 18 shows the activity log's entries,
 * 20 closes the camera's offline screen when the connection is back.
 */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                // RemoteVideoSink's timeout: no camera frame reached the WebRTC capturer within 3 s of its start.
                Logger2.log("RemoteVideoSink", "No frame within 3000 ms of the capturer start", LogLevel.CRITICAL);
                return;
            case 4:
                // RtpReceiverObserver: a peer's first RTP packet arrived.
                Logger2.log("RTCHandler", "onFirstPacketReceived", LogLevel.INFO);
                return;
            case 15:
                ((FlashMessageView) target).hide();
                return;
            case 17:
                ((LandingActivity) target).routeToStartScreen();
                return;
            case 18: {
                ActivityLogActivity activity = (ActivityLogActivity) target;
                activity.mViewAdapter.getItems().clear();
                activity.mViewAdapter.getItems().addAll(activity.getLogEntries());
                activity.mViewAdapter.notifyDataSetChanged();
                return;
            }
            case 20: {
                // The offline screen closes itself once the server connection is back.
                if (App.instance.communicationManager.isConnected()) {
                    ((CameraOfflineActivity) target).finish();
                }
                return;
            }
            default:
                return;
        }
    }
}
