/*
 * Passes every touch on the live view (mode 0) or its frame (any other mode) to the card's shared
 * gesture detector. Both branches return false, so the event is not consumed and the view's own
 * touch handling still runs.
 */
package app.liveview;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LiveViewTouchListener implements View.OnTouchListener {

    public final int mode;
    public final DeviceCardHolder owner;

    public LiveViewTouchListener(DeviceCardHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
        case 0:
            DeviceCardHolder deviceCardHolder = this.owner;
            Intrinsics.checkNotNullParameter(deviceCardHolder, "this$0");
            // A null event throws here before it reaches the detector.
            Intrinsics.checkNotNull(motionEvent);
            deviceCardHolder.gestureDetector.onTouchEvent(motionEvent);
            return false;
        default:
            DeviceCardHolder deviceCardHolder2 = this.owner;
            Intrinsics.checkNotNullParameter(deviceCardHolder2, "this$0");
            Intrinsics.checkNotNull(motionEvent);
            deviceCardHolder2.gestureDetector.onTouchEvent(motionEvent);
            return false;
        }
    }
}
