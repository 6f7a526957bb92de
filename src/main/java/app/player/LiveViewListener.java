package app.player;

/** Told of a DeviceLiveView's state changes (the camera card, DeviceCardHolder). */
public interface LiveViewListener {
}
