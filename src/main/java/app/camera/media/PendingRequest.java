package app.camera.media;

/**
 * A callback bound to its target, by kind: 29 is the preview layout's size listener for a MediaHandler.
 */
public final class PendingRequest implements SizeChangeListener {
    public final Object target;
    public final int kind;

    public PendingRequest(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
