package app.device;

/**
 * A device's role. The order is read by ordinal (LandingActivity, NavigationRunnable: 1 monitor, 2 camera) and
 * the ordinal is the code sent to and read from the server.
 */
public enum DeviceType {
    NA,
    MONITOR,
    CAMERA,
    WEBCAM,
    STREAM_CAMERA;

    public int getCode() {
        return ordinal();
    }

    public static DeviceType fromId(int id) {
        DeviceType[] values = values();
        return id >= 0 && id < values.length ? values[id] : NA;
    }

    public static DeviceType fromCode(int code) {
        return fromId(code);
    }
}
