package app.camera.media;

/**
 * What AspectRatioLayout holds to hear of its size changes; the layout reads the MediaHandler behind it
 * (PendingRequest.target) and starts the preview once the sizes agree.
 */
public interface SizeChangeListener {
}
