package app.zoom;

import app.account.PinchZoomListener;

import com.sylarel.nora.device.liveview.DeviceLiveView;

/** The pinch-zoom handler of one live view. */
public final class ZoomHost extends PinchZoomListener {
    public final DeviceLiveView liveView;

    public ZoomHost(DeviceLiveView liveView) {
        super(liveView);
        this.liveView = liveView;
    }
}
