package app.ui;

/** The state of a camera card's live view; DispatchRunnable(23) reads the ordinal to lay out the card. */
public enum LiveState {
    CONNECT_FAILED,
    CONNECTING,
    CONNECTED,
    IDLE,
    PLAYING
}
