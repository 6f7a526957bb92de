package detection

/** What started the camera's current detection: a manual start, motion, or a face. */
enum class DetectionType {
    DETECTION_MANUAL,
    DETECTION_MOTION,
    DETECTION_FACE,
}
