package app.detection

import org.tensorflow.lite.task.vision.detector.Detection

/** One object-detection pass over a snapshot: what was found, how long it took, and the image's size. */
class DetectionResult(val detections: List<Detection>?, val inferenceTime: Long, val imageHeight: Int, val imageWidth: Int)
