package app.action;

import app.player.PinchListener;

/** A live view's pinch-zoom action listener (kind 27): target is the device card that shows the zoom. */
public final class ActionWrapper implements PinchListener {
    public final Object target;
    public final int kind;

    public ActionWrapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
