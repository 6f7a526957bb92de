// Stand-in for TensorFlow Lite task/support (org.tensorflow.lite): its native core cannot load in the JVM; only the members the app calls.
package org.tensorflow.lite.task.vision.detector;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;

/** With no inference engine here, the detector finds nothing in any image. */
public class ObjectDetector {
    public static class ObjectDetectorOptions {
        final int maxResults;
        final float scoreThreshold;

        ObjectDetectorOptions(int maxResults, float scoreThreshold) {
            this.maxResults = maxResults;
            this.scoreThreshold = scoreThreshold;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private int maxResults = -1;
            private float scoreThreshold;

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public Builder setScoreThreshold(float scoreThreshold) {
                this.scoreThreshold = scoreThreshold;
                return this;
            }

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(maxResults, scoreThreshold);
            }
        }
    }

    private boolean closed;

    private ObjectDetector() {
    }

    /** The model file is read from the app's assets; a missing file throws. */
    public static ObjectDetector createFromFileAndOptions(Context context, String modelPath,
            ObjectDetectorOptions options) throws IOException {
        context.getAssets().open(modelPath).close();
        return new ObjectDetector();
    }

    public List<Detection> detect(TensorImage image) {
        if (closed) {
            throw new IllegalStateException("Internal error: The task lib has already been closed.");
        }
        return Collections.emptyList();
    }

    public void close() {
        closed = true;
    }
}
