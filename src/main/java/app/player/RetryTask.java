package app.player;

import org.webrtc.EglRenderer;

import app.liveview.DeviceCardHolder;
import app.ui.LiveState;

import com.sylarel.nora.device.liveview.DeviceLiveView;

/**
 * Live view steps run later. Kind 0: a frame of a new size waits, so the view lays out again.
 * Kinds 1 and 3: the renderer's old EGL surface is released, so it draws on the view's texture.
 * Kind 2: after a failed connection has been shown, the view goes back to IDLE and tells its card.
 */
public final class RetryTask implements Runnable {
    public final DeviceLiveView view;
    public final int kind;

    public RetryTask(DeviceLiveView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                view.requestLayout();
                return;
            case 2:
                view.state = LiveState.IDLE;
                if (view.listener != null) {
                    ((DeviceCardHolder) view.listener).onStateChanged(LiveState.IDLE);
                }
                return;
            default:
                EglRenderer renderer = view.renderer;
                if (renderer != null && view.surfaceTexture != null) {
                    renderer.createEglSurface(view.surfaceTexture);
                }
        }
    }
}
