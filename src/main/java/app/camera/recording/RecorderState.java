package app.camera.recording;

/**
 * How the current recording is going; anything but NORMAL ends it as failed.
 */
public enum RecorderState {
    NORMAL,
    ERROR_TIMESTAMP,
    ERROR_OUT_OF_MEMORY,
    ERROR_MUXER,
    ERROR_ENCODER
}
