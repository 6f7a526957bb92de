/*
 * Holds the state shared by the motion and orientation listeners: previous readings, motion flags,
 * thresholds, the last orientation bucket, and a handler with a delayed reset task. The
 * constructor must run on a thread with a looper, or requireNonNull throws.
 */
package app.render;

import app.dispatch3.DelayedReset;

import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.ui.AppHelper;

public final class SensorTracker {

    /**
     * Delay from the start of motion until the reset task runs: 10,000 ms.
     */
    public static final long RESET_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    public final float[] lastValues;

    /**
     * Starts at construction time, so the hold window counts from creation until the first
     * movement.
     */
    public long lastMotionTime;

    public final double threshold;

    public final boolean isTablet;

    public final CameraSessionListener listener;

    public final DelayedReset resetTask;

    public boolean motionActive;

    public SensorManager sensorManager;

    public final Handler handler;

    public final int holdSeconds;

    /**
     * Stays -1 until the first orientation reading; OrientationListener then sets it to a value
     * from 1 to 4.
     */
    public int orientation;

    public SensorListener accelListener;

    public OrientationListener orientationListener;

    public SensorListener gyroListener;

    public SensorTracker(CameraSessionListener listener) {
        this.listener = listener;
        this.orientation = -1;
        this.lastValues = new float[3];
        this.lastMotionTime = System.currentTimeMillis();
        this.holdSeconds = 5;
        this.threshold = 2.0;
        Looper looper = Looper.myLooper();
        Handler looperHandler;
        if (looper != null) {
            looperHandler = new Handler(looper);
        } else {
            looperHandler = null;
        }
        Objects.requireNonNull(looperHandler);
        this.handler = looperHandler;
        this.resetTask = new DelayedReset(this, 8);
        // extra-large screens are treated as tablets
        this.isTablet = (AppHelper.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
