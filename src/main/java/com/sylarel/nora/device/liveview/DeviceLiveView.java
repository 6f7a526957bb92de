/*
 * A TextureView that shows one device's WebRTC video. It receives frames as a VideoSink and passes
 * them to an EglRenderer that draws on its SurfaceTexture, while also taking signalling and
 * data-channel callbacks for that device. Connection callbacks set state, notify the listener,
 * which must be a DeviceCardHolder, and log analytics events keyed by the device uuid.
 * Data-channel messages copy device status onto that holder. When the decoded frame size changes,
 * the frame is parked in pendingFrame under surfaceLock and replayed into the renderer by
 * onLayout. Measurement fits the view to frameWidth and frameHeight with aspect-fit scaling.
 */
package com.sylarel.nora.device.liveview;

import app.player.EglReleaseTask;


import app.liveview.DeviceCardHolder;
import app.liveview.ElapsedTimeUpdater;

import app.player.DeviceSurfaceListener;
import app.player.LiveViewListener;
import app.player.PinchListener;
import app.player.RetryTask;

import kotlin.jvm.internal.Intrinsics;

import app.account.PinchZoomListener;

import app.device.Device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;

import app.rtc.RtcSignalListener;
import app.rtc.RtcHandler;
import app.rtc.RtcManager;


import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import app.ui.LiveState;
import app.ui.AppHelper;

public final class DeviceLiveView extends TextureView implements VideoSink, TextureView.SurfaceTextureListener, RtcSignalListener, EglRenderer.FrameListener {
    public static final int STABILITY = 0;
    public final float defaultAspectRatio;
    /**
     * Counts accepted frames. While it is 0, a frame is taken without checking the renderer or its
     * surface.
     */
    public int frameCount;
    public int frameHeight;
    public int frameWidth;
    public int measuredWidth;
    public boolean pinchToZoomEnabled;
    // Set once a zoom handler is installed; the handler applies its transform only then.
    public boolean pinchActive;
    // The first-frame listener draws at this scale: only the arrival of a frame matters.
    public final float frameScale = 0.1f;
    // Two seconds into a session the view lays out again, for a first frame that may be waiting.
    public final Runnable timeoutRunnable = new RetryTask(this, 0);
    public boolean updatePending;
    public final DeviceSurfaceListener surfaceListener;
    public final RendererCommon.ScalingType scalingType;

    public EglRenderer renderer;
    /**
     * Guards pendingFrame between the thread delivering frames in onFrame and the UI thread
     * running onLayout.
     */
    public final Object surfaceLock;

    public GlRectDrawer rectDrawer;

    public EglBase eglBase;

    public SurfaceTexture surfaceTexture;

    public int decodedFrameWidth;
    public int decodedFrameHeight;

    /**
     * Holds one retained reference, which must be released exactly once, either when replayed in
     * onLayout or when replaced in onFrame.
     */
    public VideoFrame pendingFrame;

    public Device device;

    public LiveViewListener listener;

    public Handler mHandler;

    public PinchZoomListener mPinchToZoomHandler;

    public PinchListener mPinchToZoomActionListener;

    public RtcManager rtcManager;

    public LiveState state;

    public DeviceLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDataChannelClosed(String peerUuid) {
    }

    @Override
    public final void onDataChannelMessage(String peerUuid, JSONObject message) throws JSONException {
        LiveViewListener it = this.listener;
        if (it != null) {
            // Any LiveViewListener other than a DeviceCardHolder throws ClassCastException here.
            DeviceCardHolder deviceHolder = (DeviceCardHolder)it;
            // A hangup disconnects the peer for the holder's device and skips all status handling
            // below.
            if (message.has("p2p_hangup")) {
                DeviceLiveView liveView = deviceHolder.liveView;
                if (liveView != null) {
                    RtcManager rtc = liveView.getRtcManager();
                    if (rtc != null) {
                        String deviceUuid = deviceHolder.getDevice().getUuid();
                        ((RtcHandler) rtc).disconnectPeer(deviceUuid);
                    }
                }
            } else {
                // update device metadata
                if (message.has("upd_flashlight_available")) {
                    deviceHolder.isStreaming = message.getBoolean("upd_flashlight_available");
                }

                if (message.has("upd_flashlight")) {
                    deviceHolder.isLiveActive = message.getBoolean("upd_flashlight");
                }

                if (message.has("upd_forced_lowlight")) {
                    deviceHolder.isFullscreen = message.getBoolean("upd_forced_lowlight");
                }

                if (message.has("upd_recording_state")) {
                    long recordingstartTime = message.getLong("upd_recording_state");

                    // A recording update clears hasPendingStream and passes the received long to
                    // an ElapsedTimeUpdater, which runs only through runIfAttached.
                    deviceHolder.hasPendingStream = false;
                    ElapsedTimeUpdater recTmrUpd = new ElapsedTimeUpdater(deviceHolder, recordingstartTime);
                    deviceHolder.listFragment.runIfAttached(recTmrUpd);
                }
                // Only the low-light key is guarded. Any failure reading it sets auto low light to
                // true instead of throwing.
                try {
                    if (message.has("upd_low_light")) {
                        deviceHolder.getDevice().setAutoLowLight(message.getBoolean("upd_low_light"));
                    }
                } catch (Exception e) {
                    deviceHolder.getDevice().setAutoLowLight(true);
                }
                // These three refreshes run after every message that is not a hangup, even one
                // with no known key.
                deviceHolder.updateButtons();
                deviceHolder.refreshUiState();
                deviceHolder.notifyUiRefresh();

            }
        }

    }

    @Override
    public final void onDataChannelOpen(String peerUuid) throws JSONException {
        // One message asks the peer for five values at once.
        final JSONObject request = new JSONObject();
        request.put("get_siren", true);
        request.put("get_flashlight", true);
        request.put("get_recording_state", true);
        request.put("get_low_light", true);
        request.put("get_has_siren", true);
        RtcManager rtc = this.rtcManager;
        // Without an RTC manager the request is silently dropped.
        if (rtc != null) {
            ((RtcHandler) rtc).sendDataChannelMessage(peerUuid, request);
        }
    }

    @Override
    public final void onConnected(String peerUuid) {
        LiveViewListener currentListener = this.listener;
        // set state to CONNECTED
        this.state = LiveState.CONNECTED;
        if (currentListener != null) {
            ((DeviceCardHolder) currentListener).onStateChanged(this.state);
        }
        App app = App.instance;
        FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
        if (analytics != null) {
            Device device1 = this.device;
            String deviceUuid;
            if (device1 != null) {
                deviceUuid = device1.getUuid();
            } else {
                deviceUuid = null;
            }

            // When analytics is available and no device has been set, this throws. setDevice must
            // therefore precede connection callbacks.
            Intrinsics.checkNotNull(deviceUuid);
            analytics.logEvent("camera_connection_made", androidx.core.os.BundleKt.bundleOf(new kotlin.Pair("cameraUuid", deviceUuid)));
        }
    }

    @Override
    public final void onClosed(String peerUuid) {
    }

    @Override
    public final void onFailed(String peerUuid) {
        App app = App.instance;
        FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
        if (analytics != null) {
            Device device1 = this.device;
            String deviceUuid;
            if (device1 != null) {
                deviceUuid = device1.getUuid();
            } else {
                deviceUuid = null;
            }

            // Same rule as in onConnected: a missing device throws here.
            Intrinsics.checkNotNull(deviceUuid);
            analytics.logEvent("camera_connection_failed", androidx.core.os.BundleKt.bundleOf(new kotlin.Pair("cameraUuid", deviceUuid)));
        }
    }

    @Override
    public final void onConnecting(String peerUuid) {
    }

    @Override
    public final void onDisconnected(String peerUuid) {
        Intrinsics.checkNotNullParameter(peerUuid, "peerUuid");
        // Nothing happens in IDLE, the initial state, so a disconnect before any connection
        // neither closes the view nor logs an event.
        if (this.state != LiveState.IDLE) {
            LiveViewListener currentListener = this.listener;
            if (currentListener != null) {
                DeviceCardHolder deviceHolder = (DeviceCardHolder)currentListener;
                deviceHolder.closeLiveView();

                // A second state update is posted only while the thumbnail is shown.
                if (deviceHolder.isThumbnailShown) {
                    deviceHolder.postStateUpdate(false);
                }
            }

            App app = App.instance;
            FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
            if (analytics != null) {
                Device device1 = this.device;
                String deviceUuid;
                if (device1 != null) {
                    deviceUuid = device1.getUuid();
                } else {
                    deviceUuid = null;
                }

                Intrinsics.checkNotNull(deviceUuid);
                analytics.logEvent("camera_connection_closed", androidx.core.os.BundleKt.bundleOf(new kotlin.Pair("cameraUuid", deviceUuid)));
            }
        }
    }

    @Override
    public final void onFrame(Bitmap frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
        // Any bitmap from the frame listener is enough to mark the view PLAYING and notify the
        // holder.
        this.state = LiveState.PLAYING;
        LiveViewListener currentListener = this.listener;
        if (currentListener != null) {
            ((DeviceCardHolder) currentListener).onStateChanged(this.state);
        }

    }

    @Override
    public final void onFrame(VideoFrame videoFrame) {
        Intrinsics.checkNotNullParameter(videoFrame, "videoFrame");
        // After the first frame, frames are dropped unless a renderer exists and its EglBase has a
        // surface. The first frame is always counted, so its size is learned before any surface
        // exists.
        if (this.frameCount > 0) {
            EglRenderer eglRenderer = this.renderer;
            if (eglRenderer == null) {
                return;
            }
            Boolean hasSurface = null;
            if (eglRenderer.eglBase == null) {
                return;
            }
            EglBase rendererEglBase = eglRenderer.eglBase;
            if (rendererEglBase != null) {
                hasSurface = rendererEglBase.hasSurface();
            }
            Intrinsics.checkNotNull(hasSurface);
            if (!hasSurface) {
                return;
            }
        }
        ++this.frameCount;
        // A 1280x720 frame rotated by 90 degrees reports 720x1280. The first frame always differs
        // from the initial 0x0 and is parked; later frames of the same size go straight to the
        // renderer.
        if (this.decodedFrameWidth != videoFrame.getRotatedWidth() || this.decodedFrameHeight != videoFrame.getRotatedHeight()) {
            this.decodedFrameWidth = videoFrame.getRotatedWidth();
            this.decodedFrameHeight = videoFrame.getRotatedHeight();

            synchronized(this.surfaceLock) {
                VideoFrame previousFrame = this.pendingFrame;
                if (previousFrame != null) {
                    Intrinsics.checkNotNull(previousFrame);
                    // An earlier parked frame that was never replayed is released here, so its
                    // reference is not leaked.
                    previousFrame.release();
                }

                // kept until the next layout pass re-renders it
                this.pendingFrame = videoFrame;
                // Retaining keeps the frame valid after onFrame returns, which a sink must do
                // under WebRTC's VideoFrame reference counting.
                videoFrame.retain();
            }
            // View.post runs this on the UI thread, outside the lock.
            post(new RetryTask(this, 0));

        } else {
            EglRenderer it = this.renderer;
            if (it != null) {
                it.onFrame(videoFrame);
            }

        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        synchronized(this.surfaceLock) {
            // Replays under the same lock as onFrame. The image is cleared, the parked frame is
            // rendered, its extra reference is released, and the field is nulled so a later layout
            // does not replay it. A parked frame with no renderer makes checkNotNull throw.
            if (this.pendingFrame != null) {
                EglRenderer it = this.renderer;
                Intrinsics.checkNotNull(it);
                it.clearImage();
                it = this.renderer;
                Intrinsics.checkNotNull(it);
                it.onFrame(this.pendingFrame);
                VideoFrame frame = this.pendingFrame;
                Intrinsics.checkNotNull(frame);
                frame.release();

                this.pendingFrame = (VideoFrame)null;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both frame dimensions are non-zero the view measures 0x0. With an UNSPECIFIED spec
        // the bound becomes Integer.MAX_VALUE. For example, a 1280x960 frame (aspect 4/3) in
        // 1080x1920 measures 1080x810.
        if (this.frameWidth != 0 && this.frameHeight != 0) {
            this.measuredWidth = View.getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
            int measuredHeight = View.getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
            float aspectRatio = (float) this.frameWidth / this.frameHeight;
            Point displaySize = RendererCommon.getDisplaySize(this.scalingType, aspectRatio, this.measuredWidth, measuredHeight);
            this.setMeasuredDimension(displaySize.x, displaySize.y);

        } else {
            this.setMeasuredDimension(0, 0);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any zoom is reset whenever the size changes.
        if (this.mPinchToZoomHandler != null) {
            PinchZoomListener zoomHandler = this.mPinchToZoomHandler;
            if (zoomHandler != null) {
                zoomHandler.resetZoom();
            }

        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
        // The renderer's current EGL surface is released before RetryTask variant 1 runs.
        this.surfaceTexture = surfaceTexture;
        EglRenderer it = this.renderer;
        if (it != null) {
            it.releaseEglSurface(new RetryTask(this, 1));
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
        EglRenderer it = this.renderer;
        if (it != null) {
            // Blocks the calling thread until the renderer has released its EGL surface and
            // EglReleaseTask has run. Returning true then lets TextureView release the
            // SurfaceTexture after the renderer has finished with it.
            final CountDownLatch completionLatch = new CountDownLatch(1);
            final Runnable releaseTask = new EglReleaseTask(1);
            it.releaseEglSurface(() -> {
                releaseTask.run();
                completionLatch.countDown();
            });
            ThreadUtils.awaitUninterruptibly(completionLatch);
        }

        this.surfaceTexture = null;
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // With pinch disabled, every touch is consumed without being handled. With pinch enabled,
        // a zoom handler must already be set or checkNotNull throws.
        if (this.pinchToZoomEnabled) {
            PinchZoomListener zoomHandler = this.mPinchToZoomHandler;
            Intrinsics.checkNotNull(zoomHandler);
            Intrinsics.checkNotNull(event);
            handled = zoomHandler.handleTouch(event);
        } else {
            handled = true;
        }

        return handled;
    }

    public final Device getDevice() {
        return this.device;
    }

    public final void setDevice(Device device) {
        this.device = device;
    }

    public final LiveViewListener getListener() {
        return this.listener;
    }

    public final void setListener(LiveViewListener listener) {
        this.listener = listener;
    }

    public final int getDecodedFrameHeight() {
        return this.decodedFrameHeight;
    }

    public final int getDecodedFrameWidth() {
        return this.decodedFrameWidth;
    }

    public final void setDecodedFrameHeight(int decodedFrameHeight) {
        this.decodedFrameHeight = decodedFrameHeight;
    }

    public final void setDecodedFrameWidth(int decodedFrameWidth) {
        this.decodedFrameWidth = decodedFrameWidth;
    }

    public final RtcManager getRtcManager() {
        return this.rtcManager;
    }

    public final void setRtcManager(RtcManager rtcManager) {
        this.rtcManager = rtcManager;
    }

    public final LiveState getState() {
        return this.state;
    }

    public final void setState(LiveState state) {
        // A null state throws, so state is never null once set.
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    public final PinchZoomListener getMPinchToZoomHandler() {
        return this.mPinchToZoomHandler;
    }

    public final void setMPinchToZoomHandler(PinchZoomListener mPinchToZoomHandler) {
        this.mPinchToZoomHandler = mPinchToZoomHandler;
    }

    public final PinchListener getMPinchToZoomActionListener() {
        return this.mPinchToZoomActionListener;
    }

    public final void setMPinchToZoomActionListener(PinchListener mPinchToZoomActionListener) {
        this.mPinchToZoomActionListener = mPinchToZoomActionListener;
    }

    public final void setPinchToZoomEnabled( boolean enabled) {
        this.pinchToZoomEnabled = enabled;
    }

    public final Handler getMHandler() {
        return this.mHandler;
    }

    public final void setMHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    {
        // This initializer runs after the super constructor and before the constructor body. It
        // sets the initial IDLE state and registers the view itself as its own surface texture
        // listener.
        this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
        this.surfaceLock = new Object();
        this.defaultAspectRatio = (float)1;
        this.state = LiveState.IDLE;
        this.surfaceListener = new DeviceSurfaceListener(this);
        this.setSurfaceTextureListener(this);
    }

}
