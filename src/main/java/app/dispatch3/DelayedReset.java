package app.dispatch3;

import app.camera.media.MediaHandler;
import app.render.SensorTracker;
import app.liveview.DeviceCardHolder;
import app.settings.GeneralSettingsFragment;

import android.text.format.DateUtils;

/** Merged delayed runnables; kind picks the body. */
public final class DelayedReset implements Runnable {
    public final Object owner;
    public final int kind;

    public DelayedReset(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                // The device-movement state ends RESET_DELAY_MS after it began, even when no further sensor event
                // arrives to end it.
                SensorTracker tracker = (SensorTracker) owner;
                if (tracker.motionActive) {
                    tracker.motionActive = false;
                    ((MediaHandler) tracker.listener).setMotionActive(false);
                }
                return;
            }
            case 14: {
                // A device card's recording time: the elapsed time since the recording started.
                DeviceCardHolder holder = (DeviceCardHolder) owner;
                if (holder.timeText != null) {
                    holder.timeText.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - holder.lastSeenTime) / 1000));
                }
                return;
            }
            case 16:
                // The general settings show the device's values once the fragment is attached.
                ((GeneralSettingsFragment) owner).refreshPreferences();
                return;
            default:
                return;
        }
    }
}
