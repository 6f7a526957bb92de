package app.providers;

/**
 * The object detector's result listener: it names the MediaHandler that the detector's results go to (the
 * detection task reads owner). kind is the lambda's case; 20 is the only one the app constructs.
 */
public final class CameraCallbackAdapter {
    public final Object owner;
    public final int kind;

    public CameraCallbackAdapter(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
