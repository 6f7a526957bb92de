package app.media.detection;

/**
 * What a detector reacts to: camera motion, the manual trigger, or sound.
 */
public enum CameraType {
    DETECTION_CAMERA,
    DETECTION_MANUAL,
    DETECTION_SOUND
}
