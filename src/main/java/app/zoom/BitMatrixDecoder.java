package app.zoom;

import android.view.ViewParent;

import com.sylarel.nora.device.liveview.DeviceLiveView;

/**
 * Hears a live view's zoom gestures (kind 0): while a pinch or a pan of zoomed content runs, the
 * list around the view does not take the touch; when the gesture ends it may again.
 */
public final class BitMatrixDecoder {
    public final Object owner;
    public final int kind;

    public BitMatrixDecoder(DeviceLiveView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void onScaleGesture(boolean pinch) {
        ViewParent parent = ((DeviceLiveView) owner).getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void onGestureFinished(boolean pointerUp) {
        ViewParent parent = ((DeviceLiveView) owner).getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }
}
