package app.ui;

/**
 * What started or extended a recording.
 */
public enum RecordingSource {
    MOTION,
    MANUAL,
    SOUND
}
