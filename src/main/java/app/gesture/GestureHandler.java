package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import app.liveview.DeviceCardHolder;

/** Gestures on a camera card's live view; holder is set while the view is full screen. */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final DeviceCardHolder card;
    public Object holder;

    public GestureHandler(DeviceCardHolder card) {
        this.card = card;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
