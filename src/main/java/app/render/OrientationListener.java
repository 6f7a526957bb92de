package app.render;

// import app.actions.ActionRunnable;   (cut case below)
// import app.core.HandlerHost;
// import app.dispatch.RotationState;
import logging.Logger2;
import logging.LogLevel;
// import app.rotation.RotationCallback;

import android.content.Context;
import android.view.OrientationEventListener;
// import android.view.WindowManager;

public final class OrientationListener extends OrientationEventListener {
    public final int mode;
    public final Object owner;

    /**
     * The rate 3 passed to super is SensorManager.SENSOR_DELAY_NORMAL.
     */
    public OrientationListener(Object owner, Context context, int mode) {
        super(context, 3);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int rotation) {
        switch (this.mode) {
            case 0: {
                SensorTracker tracker = (SensorTracker) this.owner;
                // The unknown reading -1 keeps the last known orientation.
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // On tablets, whose natural position is landscape, readings are shifted down by 90,
                // wrapping below 0 by 360. A reading of 90 becomes 0 and 60 becomes 330; both map to 1.
                if (tracker.isTablet && (rotation -= 90) < 0) {
                    rotation += 360;
                }
                // The buckets are [315,360) and [0,45) for 1, [45,135) for 4, [135,225) for 2, and
                // [225,315) for 3. Each bucket logs only when the orientation actually changes.
                if (rotation < 315 && rotation >= 45) {
                    if (225 <= rotation && rotation < 315) {
                        if (tracker.orientation != 3) {
                            tracker.orientation = 3;
                            Logger2.log("SensorManager", "onOrientationChanged orientation " + rotation + " (ORIENTATION_LANDSCAPE_NORMAL)", LogLevel.INFO);
                        }
                    } else if (135 <= rotation && rotation < 225) {
                        if (tracker.orientation != 2) {
                            tracker.orientation = 2;
                            Logger2.log("SensorManager", "onOrientationChanged orientation " + rotation + " (ORIENTATION_PORTRAIT_INVERTED)", LogLevel.INFO);
                        }
                    } else if (tracker.orientation != 4) {
                        tracker.orientation = 4;
                        Logger2.log("SensorManager", "onOrientationChanged orientation " + rotation + " (ORIENTATION_LANDSCAPE_INVERTED)", LogLevel.INFO);
                    }
                } else if (tracker.orientation != 1) {
                    tracker.orientation = 1;
                    Logger2.log("SensorManager", "onOrientationChanged orientation " + rotation + " (ORIENTATION_PORTRAIT_NORMAL)", LogLevel.INFO);
                }
                return;
            }
            default: {
/* Kept out of the build: only the older fragments/CameraFragment (which stays out) constructs this mode, and its
   rotation holder, callback and runnable classes exist nowhere in the tree (README, cut cases). */
/*
                // Any other mode ignores the angle and reacts only to a change in display
                // rotation. The callback action is posted 250 ms later, and only when both
                // references are present.
                RotationState state = (RotationState) this.owner;
                WindowManager windowManager = (WindowManager) state.windowManager;
                RotationCallback callback = (RotationCallback) state.callback;
                if (windowManager != null && callback != null) {
                    int displayRotation = windowManager.getDefaultDisplay().getRotation();
                    if (displayRotation != state.lastRotation) {
                        state.lastRotation = displayRotation;
                        ((HandlerHost) callback.host).handler.postDelayed(new ActionRunnable(callback, 13), 250L);
                    }
                }
*/
                return;
            }
        }
    }
}
