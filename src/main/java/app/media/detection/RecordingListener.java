package app.media.detection;

/**
 * The owner of the recorder that DetectorManager starts and stops (MediaHandler, which callers cast it back to).
 */
public interface RecordingListener {
}
