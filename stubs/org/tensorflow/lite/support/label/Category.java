// Stand-in for TensorFlow Lite task/support (org.tensorflow.lite): its native core cannot load in the JVM; only the members the app calls.
package org.tensorflow.lite.support.label;

public final class Category {
    private final String label;
    private final float score;

    public Category(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }
}
