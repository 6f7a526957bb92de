package app.render;

/**
 * Camera session and device-motion callbacks (MediaHandler); SensorTracker casts it back for the motion state.
 */
public interface CameraSessionListener {
    void onRetry();
}
