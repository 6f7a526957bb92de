package app.dispatch3;

import app.camera.media.MediaHandler;
import app.render.SensorTracker;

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
            default:
                return;
        }
    }
}
