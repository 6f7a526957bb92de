// Stand-in for TensorFlow Lite task/support (org.tensorflow.lite): its native core cannot load in the JVM; only the members the app calls.
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import java.util.List;

import org.tensorflow.lite.support.label.Category;

public final class Detection {
    private final RectF boundingBox;
    private final List<Category> categories;

    public Detection(RectF boundingBox, List<Category> categories) {
        this.boundingBox = boundingBox;
        this.categories = categories;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
