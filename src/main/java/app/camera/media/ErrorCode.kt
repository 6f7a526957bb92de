package app.camera.media

/**
 * Camera and renderer failures; the first five carry the CameraDevice.StateCallback error numbers.
 */
enum class ErrorCode(@JvmField val code: Int) {
    NORA_ERROR_CAMERA_IN_USE(1),
    NORA_ERROR_MAX_CAMERAS_IN_USE(2),
    NORA_ERROR_CAMERA_DISABLED(3),
    NORA_ERROR_CAMERA_DEVICE(4),
    NORA_ERROR_CAMERA_SERVICE(5),
    NORA_ERROR_DISCONNECTED(6),
    NORA_ERROR_SHADER_ERROR(7);

    companion object
}
