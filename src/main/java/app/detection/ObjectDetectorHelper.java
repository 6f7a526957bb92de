package app.detection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import org.tensorflow.lite.task.vision.detector.ObjectDetector;

import app.providers.CameraCallbackAdapter;
import logging.LogLevel;
import logging.Logger2;

/**
 * Runs object detection on snapshots of a recording, on its own thread (handler): the detection task posted
 * there reads detector and hands results to listener until release() closes it. detector stays null when the
 * model can't be loaded.
 */
public final class ObjectDetectorHelper {
    public static final String MODEL = "object_detection.tflite";

    public volatile ObjectDetector detector;
    public volatile boolean closed;
    public volatile boolean busy;
    public final CameraCallbackAdapter listener;
    public Handler handler;
    private final HandlerThread thread = new HandlerThread("ObjectDetectionThread");

    public ObjectDetectorHelper(Context context, CameraCallbackAdapter listener) {
        this.listener = listener;
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(() -> {
            try {
                detector = ObjectDetector.createFromFileAndOptions(context, MODEL,
                        ObjectDetector.ObjectDetectorOptions.builder().setMaxResults(3).setScoreThreshold(0.5f).build());
            } catch (Exception e) {
                Logger2.log("ObjectDetector", "setupObjectDetector " + e.getMessage(), LogLevel.CRITICAL);
            }
        });
    }

    public void release() {
        closed = true;
        handler.post(() -> {
            if (detector != null) {
                detector.close();
                detector = null;
            }
            thread.quitSafely();
        });
    }
}
