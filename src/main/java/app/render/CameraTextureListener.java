package app.render;

/**
 * Told about the camera texture of a CameraHost (MediaHandler, which callers cast it back to).
 */
public interface CameraTextureListener {
}
