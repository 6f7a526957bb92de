/*
 * Turns three-axis sensor readings into a motion on/off signal for a SensorTracker, which holds
 * all the shared state. In mode 0 each event is compared axis by axis with the previous reading.
 * Movement turns motion on once and schedules the tracker's reset task, and a quiet spell longer
 * than holdSeconds turns it off and cancels that task. Other modes read the first value and do
 * nothing more.
 */
package app.render;

import app.dispatch3.DelayedReset;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import app.camera.media.MediaHandler;

public final class SensorListener implements SensorEventListener {
    public final int mode;
    public final SensorTracker owner;

    public SensorListener(SensorTracker owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        switch (this.mode) {
            case 0: {
                float axisX = owner.lastValues[0];
                CameraSessionListener listener = owner.listener;
                DelayedReset resetTask = owner.resetTask;
                Handler handler = owner.handler;
                long now = System.currentTimeMillis();
                // no previous reading yet counts as "not moving"
                boolean moving = axisX != 0.0F && (
                        Math.abs(sensorEvent.values[0] - axisX) > owner.threshold ||
                        Math.abs(sensorEvent.values[1] - owner.lastValues[1]) > owner.threshold ||
                        Math.abs(sensorEvent.values[2] - owner.lastValues[2]) > owner.threshold);
                // With threshold 2.0, a previous x of 1.0 and a new x of 3.5 differ by 2.5, so the
                // event counts as movement.
                if (moving) {
                    // Updated on every moving event, so continued motion keeps extending the hold
                    // window.
                    owner.lastMotionTime = now;
                    if (!owner.motionActive) {
                        owner.motionActive = true;
                        ((MediaHandler) listener).setMotionActive(true);
                        // Removing before posting leaves only this post pending.
                        handler.removeCallbacks(resetTask);
                        handler.postDelayed(resetTask, SensorTracker.RESET_DELAY_MS);
                    }
                } else if (now - owner.lastMotionTime > owner.holdSeconds * 1000 && owner.motionActive) {
                    owner.motionActive = false;
                    ((MediaHandler) listener).setMotionActive(false);
                    handler.removeCallbacks(resetTask);
                }
                // Stored after the comparison, so each event is measured against the one just
                // before it.
                owner.lastValues[0] = sensorEvent.values[0];
                owner.lastValues[1] = sensorEvent.values[1];
                owner.lastValues[2] = sensorEvent.values[2];
                return;
            }
            default: {
                float value = sensorEvent.values[0];
                return;
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy changes are ignored
    }
}
