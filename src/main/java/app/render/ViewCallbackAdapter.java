package app.render;

/**
 * A ViewCallback that stands for a view (the CameraViewSource whose context is handed on).
 */
public final class ViewCallbackAdapter implements ViewCallback {
    public final Object target;

    public ViewCallbackAdapter(Object target) {
        this.target = target;
    }
}
