/*
 * Handles long clicks for two owners chosen by mode: a device card (0) or a camera fragment (any
 * other value). For an active card that is not fullscreen, it restarts the countdown, sends a
 * forced low-light command over the RTC data channel, shows a message and redraws the buttons. For
 * the camera fragment, it forces low light in the media handler and shows the same message on the
 * UI thread. It then sets the local device's auto low-light setting and restores the screen. Both
 * branches return true, so the long click is consumed, and any throwable is rethrown unchanged.
 */
package app.liveview;

import app.device.LocalDevice;
import android.app.Activity;
import android.view.View;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.device.liveview.DeviceLiveView;

import app.camera.media.MediaHandler;
import app.connection.ConnectionListener;
import app.rtc.RtcHandler;
import app.rtc.RtcManager;
import app.tasks2.TaskRunnable;
import app.ui.AppHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LiveViewLongClickListener implements View.OnLongClickListener {

    /**
     * mode must match the owner's type, because each branch casts owner to the type it expects.
     */
    public final int mode;
    public final ConnectionListener owner;

    public LiveViewLongClickListener(ConnectionListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            ConnectionListener connectionListener = this.owner;
            switch (this.mode) {
            case 0: {
                DeviceCardHolder deviceCardHolder = (DeviceCardHolder) connectionListener;
                Intrinsics.checkNotNullParameter(deviceCardHolder, "this$0");
                App app = App.instance;
                // An inactive device only refreshes the card; a fullscreen card ignores the long
                // click without restarting the countdown.
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder.getDevice().getUuid())) {
                    deviceCardHolder.postRefresh();
                } else if (!deviceCardHolder.isFullscreen) {
                    deviceCardHolder.restartCountdown();
                    JSONObject jsonData = new JSONObject();
                    // The command {"set_forced_lowlight": true} is keyed to the device uuid and
                    // skipped if there is no live view or RTC manager.
                    jsonData.put("set_forced_lowlight", true);
                    DeviceLiveView deviceLiveView = deviceCardHolder.liveView;
                    if (deviceLiveView != null) {
                        RtcManager rtcManager = deviceLiveView.getRtcManager();
                        if (rtcManager != null) {
                            String uuid = deviceCardHolder.getDevice().getUuid();
                            ((RtcHandler) rtcManager).sendDataChannelMessage(uuid, jsonData);
                        }
                    }
                    // Uses the same message resource 2132017687 as the camera branch.
                    deviceCardHolder.listFragment.showMessage(2132017687, 0);
                    deviceCardHolder.updateButtons();
                }
                return true;
            }
            default: {
                CameraFragment cameraFragment = (CameraFragment) connectionListener;
                Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
                MediaHandler mediaHandler = cameraFragment.cameraController;
                if (mediaHandler != null) {
                    // A missing media handler skips forcing low light, but the message and setting
                    // steps still run.
                    mediaHandler.setForcedLowLight(true);
                }
                Activity activity = cameraFragment.getCameraActivity();
                String string = cameraFragment.getString(2132017687);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // TaskRunnable mode 10 receives the activity and the resolved message text and is
                // posted to the UI thread.
                activity.runOnUiThread(new TaskRunnable(10, activity, string));
                App app = App.instance;
                // The settings write is skipped when the local device already has it set.
                if (!LocalDevice.get().getAutoLowLight()) {
                    LocalDevice.get().setAutoLowLight(true);
                }
                // The screen state is restored last, after the setting write.
                cameraFragment.restoreScreenState();
                return true;
            }
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
