/*
 * Ties a device card's live view to a lifecycle: on start it installs a fresh pinch-zoom handler,
 * resets its zoom and enables pinch-to-zoom, and on stop it calls the card holder's
 * postStateUpdate with false. The create, resume, pause and destroy callbacks only defer to the
 * interface defaults.
 */
package app.liveview;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.account.PinchZoomListener;
import app.zoom.BitMatrixDecoder;
import app.zoom.ZoomHost;

import com.sylarel.nora.device.liveview.DeviceLiveView;

import kotlin.jvm.internal.Intrinsics;

public final class LiveViewLifecycleObserver implements DefaultLifecycleObserver {

    public final DeviceCardHolder fragment;

    public LiveViewLifecycleObserver(DeviceCardHolder deviceCardHolder) {
        this.fragment = deviceCardHolder;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStart(owner);
        // Each start builds a new ZoomHost with a BitMatrixDecoder listener and sets pinchActive,
        // replacing any handler from an earlier start; all three steps re-read liveView and each
        // is skipped when it is null.
        if (this.fragment.liveView != null) {
            final DeviceLiveView deviceLiveView = this.fragment.liveView;
            ZoomHost zoomHost = new ZoomHost(deviceLiveView);
            deviceLiveView.mPinchToZoomHandler = zoomHost;
            zoomHost.listener = new BitMatrixDecoder(deviceLiveView, 0);
            deviceLiveView.pinchActive = true;
        }
        if (this.fragment.liveView != null) {
            final DeviceLiveView deviceLiveView2 = this.fragment.liveView;
            PinchZoomListener pinchZoomListener = deviceLiveView2.mPinchToZoomHandler;
            // This reaches the ZoomHost just installed, so zoom starts from its reset state before
            // pinch-to-zoom is enabled.
            if (pinchZoomListener != null) {
                pinchZoomListener.resetZoom();
            }
        }
        if (this.fragment.liveView != null) {
            final DeviceLiveView deviceLiveView3 = this.fragment.liveView;
            deviceLiveView3.setPinchToZoomEnabled(true);
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStop(owner);
        this.fragment.postStateUpdate(false);
    }
}
