package app.gesture;

/** The card's side of its live view's lifecycle. */
public interface LiveEventCallback {
    void onPause();

    void onResume();

    void onVisibilityChanged(boolean visible);
}
