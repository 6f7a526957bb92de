/*
 * Handles clicks on a device card's controls; the action code fixed at construction picks one of
 * twelve branches in onClick. Code 0 starts a stream: on the card's DeviceLiveView it builds a
 * WebRTC peer and an EGL renderer, launches offer creation on a background coroutine, and then
 * wires the card's controls to new listeners with codes 3 to 8 plus long-click and touch
 * listeners. Most other codes first check that the device is active and restart the card's
 * countdown. Several of them then send a small JSON command over the RTC data channel. The rest
 * stop the stream, toggle the thumbnail, mute, open settings, go to pairing or request a remote
 * start with a 15 s follow-up task.
 */
package app.liveview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.BundleKt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.liveview.DeviceLiveView;
import com.sylarel.nora.device.settings.RemoteCameraSettingsActivity;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import app.rtc.CreateOfferCoroutine;
import app.rtc.RtcHandler;
import app.rtc.RtcManager;

import java.util.Timer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.audio.AudioDeviceModule;

import app.ui.AppHelper;
import app.ui.LiveState;
import app.device.Device;
import app.device.DeviceResponseHandler;
import app.core.ConnectionState;
import app.render.DeviceTimerTask;
import communication.MessageType;
import app.player.LiveViewListener;
import app.player.RetryTask;
import app.action.ActionWrapper;
import app.dialog.DialogCallback;
import app.dialog.AccountDialog;
import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;

public final class LiveViewClickListener implements View.OnClickListener {

    /**
     * Codes 0 to 10 each have their own case; every other value runs the remote-start branch.
     */
    public final int action;
    /**
     * The card whose views, flags and live view every branch reads and changes.
     */
    public final DeviceCardHolder owner;

    // One timer thread is shared by all remote starts.
    private static final Timer REMOTE_START_TIMER = new Timer(true);

    /**
     * Code 0 itself creates instances with codes 3 to 8 for the card's controls, so those codes
     * are tied to the buttons chosen there.
     */
    public LiveViewClickListener(DeviceCardHolder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (this.action) {
            case 0: {
                DeviceCardHolder deviceCardHolder120 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder120, "this$0");
                // Starting requires an ONLINE device and an existing live view in IDLE. A null
                // live view gives null and fails the check, so clicks while connecting or playing
                // do nothing.
                if (deviceCardHolder120.getDevice().getState() == ConnectionState.ONLINE) {
                    DeviceLiveView deviceLiveView144 = deviceCardHolder120.liveView;
                    if ((deviceLiveView144 != null ? deviceLiveView144.getState() : null) == LiveState.IDLE) {
                        View liveView = deviceCardHolder120.liveView;
                        if (liveView != null) {
                            // Keeps the display on for the stream; case 1 turns this off when it
                            // stops a playing stream.
                            liveView.setKeepScreenOn(true);
                        }
                        View liveView2 = deviceCardHolder120.liveView;
                        if (liveView2 != null) {
                            liveView2.requestLayout();
                        }
                        // closeLiveView runs before any setup, and the card is then added to the
                        // communication manager's listeners.
                        deviceCardHolder120.closeLiveView();
                        App app = App.instance;
                        AppHelper.getInstance().getCommunicationManager().addListener(deviceCardHolder120);
                        View liveView3 = deviceCardHolder120.liveView;
                        if (liveView3 != null) {
                            liveView3.setVisibility(View.VISIBLE);
                        }
                        DeviceLiveView deviceLiveView156 = deviceCardHolder120.liveView;
                        // Peer and renderer setup needs the live view still IDLE and the
                        // communication manager connected. Without these, no peer is built, but
                        // the card flags and control wiring below still run.
                        if (deviceLiveView156 != null
                                && deviceLiveView156.state == LiveState.IDLE
                                && AppHelper.getInstance().getCommunicationManager().isConnected()) {
                            // The analytics event is only logged when analytics is available. A
                            // null device or uuid fails checkNotNull and throws, and the throwable
                            // reaches the catch at the end of onClick.
                            FirebaseAnalytics firebaseAnalytics2 = AppHelper.getInstance().getFirebaseAnalytics();
                            if (firebaseAnalytics2 != null) {
                                Device device = deviceLiveView156.device;
                                String deviceUuid = device != null
                                        ? device.getUuid()
                                        : null;
                                Intrinsics.checkNotNull(deviceUuid);
                                firebaseAnalytics2.logEvent(
                                        "camera_connection_start",
                                        BundleKt.bundleOf(new Pair(
                                                "cameraUuid",
                                                deviceUuid
                                        ))
                                );
                            }
                            // A main-looper handler, used below to post the connection timeout on
                            // the UI thread.
                            deviceLiveView156.mHandler = new Handler(Looper.getMainLooper());
                            deviceLiveView156.eglBase = EglBase.create();
                            deviceLiveView156.renderer = new EglRenderer("");
                            LiveState liveState2 = LiveState.CONNECTING;
                            // State becomes CONNECTING before the peer exists, and the listener,
                            // if set, is told at once; the cast needs that listener to be a
                            // DeviceCardHolder.
                            deviceLiveView156.state = liveState2;
                            LiveViewListener liveViewListener = deviceLiveView156.listener;
                            if (liveViewListener != null) {
                                DeviceCardHolder deviceCardHolder184 =
                                        (DeviceCardHolder) liveViewListener;
                                deviceCardHolder184.onStateChanged(liveState2);
                            }
                            Context context = deviceLiveView156.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                            EglBase eglBase = deviceLiveView156.eglBase;
                            EglBase.Context eglBaseContext = eglBase != null
                                    ? eglBase.getEglBaseContext()
                                    : null;
                            // The EGL context is required for the RTC handler, so a missing
                            // eglBase throws here.
                            Intrinsics.checkNotNull(eglBaseContext);
                            // The live view becomes both the video sink and the hangup listener,
                            // so decoded frames and hangups from the peer come back to it. init()
                            // runs before initPeer and the offer.
                            RtcHandler rtcHandler = new RtcHandler(context, eglBaseContext);
                            deviceLiveView156.rtcManager = rtcHandler;
                            rtcHandler.videoSink = deviceLiveView156;
                            rtcHandler.hangupListener = deviceLiveView156;
                            rtcHandler.init();
                            RtcManager rtcManager = deviceLiveView156.rtcManager;
                            if (rtcManager != null) {
                                Device device = deviceLiveView156.device;
                                String deviceUuid2 = device != null
                                        ? device.getUuid()
                                        : null;
                                Intrinsics.checkNotNull(deviceUuid2);
                                ((RtcHandler) rtcManager).initPeer(deviceUuid2);
                            }
                            RtcManager rtcManager2 = deviceLiveView156.rtcManager;
                            if (rtcManager2 != null) {
                                Device device = deviceLiveView156.device;
                                String deviceUuid3 = device != null
                                        ? device.getUuid()
                                        : null;
                                Intrinsics.checkNotNull(deviceUuid3);
                                RtcHandler rtcHandler2 = (RtcHandler) rtcManager2;
                                // An offer is only made when a peer is stored under this uuid;
                                // otherwise only a warning is logged.
                                if (!rtcHandler2.peers.containsKey(deviceUuid3)) {
                                    Logger2.log(
                                            "RTCHandler",
                                            "createOffer no peerConnection: " + deviceUuid3,
                                            LogLevel.WARNING
                                    );
                                } else {
                                    // Offer creation runs on a new Default-dispatcher scope, so
                                    // onClick returns without waiting for the offer.
                                    BuildersKt.launch(
                                            kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                                            kotlinx.coroutines.CoroutineStart.DEFAULT, new CreateOfferCoroutine(rtcHandler2, deviceUuid3, null)
                                    );
                                }
                            }
                            // Frame sizes and the frame count start from zero for the new stream,
                            // before the layout pass.
                            deviceLiveView156.frameWidth = 0;
                            deviceLiveView156.frameHeight = 0;
                            deviceLiveView156.frameCount = 0;
                            deviceLiveView156.decodedFrameWidth = 0;
                            deviceLiveView156.frameCount = 0;
                            deviceLiveView156.decodedFrameHeight = 0;
                            deviceLiveView156.requestLayout();
                            Handler handler = deviceLiveView156.mHandler;
                            if (handler != null) {
                                // timeoutRunnable fires 2000 ms after setup, on the main thread.
                                handler.postDelayed(deviceLiveView156.timeoutRunnable, 2000L);
                            }
                            deviceLiveView156.rectDrawer = new GlRectDrawer();
                            EglRenderer eglRenderer = deviceLiveView156.renderer;
                            // renderer was created above, so this check only guards the type; init
                            // shares the RTC handler's EGL context and draws with the new
                            // GlRectDrawer.
                            Intrinsics.checkNotNull(eglRenderer);
                            EglBase eglBase2 = deviceLiveView156.eglBase;
                            eglRenderer.init(
                                    eglBase2 != null
                                            ? eglBase2.getEglBaseContext()
                                            : null,
                                    EglBase.CONFIG_PLAIN,
                                    deviceLiveView156.rectDrawer
                            );
                            EglRenderer eglRenderer2 = deviceLiveView156.renderer;
                            Intrinsics.checkNotNull(eglRenderer2);
                            // The live view also receives rendered frames, scaled by frameScale.
                            eglRenderer2.addFrameListener(
                                    deviceLiveView156, deviceLiveView156.frameScale
                            );
                            // If a surface texture already exists, the renderer releases its EGL
                            // surface and runs RetryTask mode 3 when that is done.
                            if (deviceLiveView156.surfaceTexture != null) {
                                EglRenderer eglRenderer3 = deviceLiveView156.renderer;
                                if (eglRenderer3 != null) {
                                    eglRenderer3.releaseEglSurface(
                                            new RetryTask(deviceLiveView156, 3)
                                    );
                                }
                            }
                        }
                        // These flags are set even when the setup above was skipped;
                        // hasPendingStream is cleared here, which unblocks case 8.
                        deviceCardHolder120.hasActiveStream = true;
                        DeviceLiveView deviceLiveView = deviceCardHolder120.liveView;
                        if (deviceLiveView != null) {
                            // Pinch-to-zoom on the live view is routed to ActionWrapper mode 27
                            // for this card.
                            deviceLiveView.setMPinchToZoomActionListener(
                                    new ActionWrapper(deviceCardHolder120, 27)
                            );
                        }
                        View sideBar = deviceCardHolder120.sideBar;
                        if (sideBar != null) {
                            // The side bar is hidden but keeps its space, because INVISIBLE does
                            // not remove it from layout.
                            sideBar.setVisibility(View.INVISIBLE);
                        }
                        deviceCardHolder120.hasPendingStream = false;
                        deviceCardHolder120.updatePlayIcon(false);
                        View settingsButton = deviceCardHolder120.settingsButton;
                        if (settingsButton != null) {
                            // Control wiring: settingsButton gets code 3, markerIcon 4, talkButton
                            // 5, snapshotButton 6, statusIcon 7 and toggleButton 8. Each new
                            // listener shares this card.
                            settingsButton.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 3)
                            );
                        }
                        View iconA = deviceCardHolder120.markerIcon;
                        if (iconA != null) {
                            iconA.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 4)
                            );
                        }
                        View iconB = deviceCardHolder120.talkButton;
                        if (iconB != null) {
                            iconB.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 5)
                            );
                        }
                        View iconC = deviceCardHolder120.snapshotButton;
                        if (iconC != null) {
                            iconC.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 6)
                            );
                        }
                        View iconD = deviceCardHolder120.statusIcon;
                        if (iconD != null) {
                            iconD.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 7)
                            );
                        }
                        // statusIcon also gets a long click, mode 0 of LiveViewLongClickListener,
                        // which sends the forced low-light command.
                        if (iconD != null) {
                            iconD.setOnLongClickListener(
                                    new LiveViewLongClickListener(deviceCardHolder120, 0)
                            );
                        }
                        View toggleButton = deviceCardHolder120.toggleButton;
                        if (toggleButton != null) {
                            toggleButton.setOnClickListener(
                                    new LiveViewClickListener(deviceCardHolder120, 8)
                            );
                        }
                        View liveView4 = deviceCardHolder120.liveView;
                        if (liveView4 != null) {
                            // Both the live view and its frame pass touches to the card's gesture
                            // detector.
                            liveView4.setOnTouchListener(
                                    new LiveViewTouchListener(deviceCardHolder120, 0)
                            );
                        }
                        View liveFrame = deviceCardHolder120.liveFrame;
                        if (liveFrame != null) {
                            liveFrame.setOnTouchListener(
                                    new LiveViewTouchListener(deviceCardHolder120, 1)
                            );
                        }
                        deviceCardHolder120.notifyUiRefresh();
                    }
                }
                break;
            }
            case 1: {
                DeviceCardHolder deviceCardHolder103 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder103, "this$0");
                DeviceLiveView deviceLiveView126 = deviceCardHolder103.liveView;
                // Only a PLAYING stream is stopped: keep-screen-on is cleared, the peer for this
                // device's uuid is disconnected, and then the live view is closed. Other states
                // ignore the click.
                if ((deviceLiveView126 != null ? deviceLiveView126.getState() : null)
                        == LiveState.PLAYING) {
                    if (deviceLiveView126 != null) {
                        deviceLiveView126.setKeepScreenOn(false);
                    }
                    if (deviceLiveView126 != null) {
                        RtcManager rtcManager3 = deviceLiveView126.getRtcManager();
                        if (rtcManager3 != null) {
                            String uuid = deviceCardHolder103.getDevice().getUuid();
                            ((RtcHandler) rtcManager3).disconnectPeer(uuid);
                        }
                    }
                    deviceCardHolder103.closeLiveView();
                    deviceCardHolder103.notifyUiRefresh();
                }
                break;
            }
            case 2: {
                DeviceCardHolder deviceCardHolder112 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder112, "this$0");
                // Passes the opposite of isThumbnailShown to postStateUpdate, so each click asks
                // for the other thumbnail state.
                deviceCardHolder112.postStateUpdate(!deviceCardHolder112.isThumbnailShown);
                break;
            }
            case 3: {
                DeviceCardHolder deviceCardHolder3 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder3, "this$0");
                App app = App.instance;
                // An inactive device only gets a card refresh and nothing is sent. Cases 4, 6, 7
                // and 8 and the long-click handler use the same guard.
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder3.getDevice().getUuid())) {
                    deviceCardHolder3.postRefresh();
                } else {
                    // The countdown restarts on each accepted click, before the streaming check.
                    deviceCardHolder3.restartCountdown();
                    if (!deviceCardHolder3.isStreaming) {
                        DeviceListFragment listFragment = deviceCardHolder3.listFragment;
                        // Without a stream, the click only shows string resource 2132017483 and
                        // sends no command.
                        listFragment.showMessage(2132017483, 0);
                    } else {
                        JSONObject jsonData = new JSONObject();
                        // The command {"set_flashlight": true} goes over the data channel to the
                        // peer keyed by the device uuid; a missing live view or RTC manager skips
                        // the send silently.
                        jsonData.put("set_flashlight", true);
                        DeviceLiveView deviceLiveView = deviceCardHolder3.liveView;
                        if (deviceLiveView != null) {
                            RtcManager rtcHandler = deviceLiveView.getRtcManager();
                            if (rtcHandler != null) {
                                String uuid = deviceCardHolder3.getDevice().getUuid();
                                ((RtcHandler) rtcHandler).sendDataChannelMessage(uuid, jsonData);
                            }
                        }
                        DeviceListFragment listFragment = deviceCardHolder3.listFragment;
                        // The message depends on isLiveActive as read right after the send, and
                        // updateButtons then redraws the controls from the card's state.
                        listFragment.showMessage(
                                deviceCardHolder3.isLiveActive ? 2132017481
                                        : 2132017482, 0
                        );
                        deviceCardHolder3.updateButtons();
                    }
                }
                break;
            }
            case 4: {
                DeviceCardHolder deviceCardHolder7 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder7, "this$0");
                App app = App.instance;
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder7.getDevice().getUuid())) {
                    deviceCardHolder7.postRefresh();
                } else {
                    deviceCardHolder7.restartCountdown();
                    // A disabled device is enabled right away. setEnabled receives the negation of
                    // false, so isEnabled() then reads true and startLive(true) follows.
                    if (!deviceCardHolder7.getDevice().isEnabled()) {
                        deviceCardHolder7.getDevice().setEnabled(!deviceCardHolder7.getDevice().isEnabled());
                        deviceCardHolder7.startLive(deviceCardHolder7.getDevice().isEnabled());
                    } else {
                        // An enabled device is not disabled directly. Instead, a dialog is built
                        // from three string resources with DialogCallback mode 4 as its callback;
                        // requireActivity throws if the fragment is detached.
                        Resources resources = deviceCardHolder7.listFragment.requireActivity().getResources();
                        FragmentActivity activity = deviceCardHolder7.listFragment.requireActivity();
                        String title = resources.getString(2132017604);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        String string = resources.getString(2132017607);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        String string2 = resources.getString(2132017347);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        DialogCallback dialogCallback2 = new DialogCallback(deviceCardHolder7, 4);
                        // The dialog is skipped if the activity is finishing or destroyed, and is
                        // posted to the UI thread otherwise.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.runOnUiThread(
                                    new AccountDialog(activity, string, title, null, string2, dialogCallback2)
                            );
                        }
                    }
                }
                break;
            }
            case 5: {
                DeviceCardHolder deviceCardHolder4 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder4, "this$0");
                deviceCardHolder4.restartCountdown();
                // enabled is the opposite of isMuted and becomes its new value at the end, so
                // clicks alternate. For example, with isMuted false, enabled is true, the audio
                // track and recorder are switched on, and isMuted becomes true.
                boolean enabled = !deviceCardHolder4.isMuted;
                DeviceLiveView deviceLiveView2 = deviceCardHolder4.liveView;
                RtcManager rtcHandler2 = deviceLiveView2 != null
                        ? deviceLiveView2.getRtcManager()
                        : null;
                // With no live view or RTC manager the click changes nothing, not even isMuted,
                // though the countdown has already restarted.
                if (rtcHandler2 != null) {
                    DeviceListFragment listFragment = deviceCardHolder4.listFragment;
                    if (enabled) {
                        if (deviceLiveView2 != null) {
                            RtcManager rtcManager5 = deviceLiveView2.getRtcManager();
                            if (rtcManager5 != null) {
                                RtcHandler rtcHandler3 = (RtcHandler) rtcManager5;
                                // An IllegalStateException from the track or audio module is
                                // logged as critical and swallowed; the message and the isMuted
                                // update below still happen.
                                try {
                                    MediaStreamTrack mediaStreamTrack = rtcHandler3.audioTrack;
                                    if (mediaStreamTrack != null) {
                                        mediaStreamTrack.setEnabled(true);
                                    }
                                    AudioDeviceModule audioDeviceModule = rtcHandler3.audioModule;
                                    if (audioDeviceModule != null) {
                                        audioDeviceModule.setRecorderActive(true);
                                    }
                                } catch (IllegalStateException illegalStateException) {
                                    Logger2.log(
                                            "RTCHandler",
                                            StringFormat.concat("addAudioReturn IllegalStateException ", illegalStateException.getMessage()),
                                            LogLevel.CRITICAL
                                    );
                                }
                            }
                        }
                        listFragment.showMessage(2132017951, 0);
                    } else {
                        if (deviceLiveView2 != null) {
                            RtcManager rtcManager4 = deviceLiveView2.getRtcManager();
                            if (rtcManager4 != null) {
                                ((RtcHandler) rtcManager4).stopAudioRecording();
                            }
                        }
                        listFragment.showMessage(2132017950, 0);
                    }
                    deviceCardHolder4.isMuted = enabled;
                    // refreshUiState redraws the card after isMuted has changed.
                    deviceCardHolder4.refreshUiState();
                }
                break;
            }
            case 6: {
                DeviceCardHolder deviceCardHolder5 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder5, "this$0");
                App app = App.instance;
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder5.getDevice().getUuid())) {
                    deviceCardHolder5.postRefresh();
                } else {
                    // When hasLastSeen() is true, only a message is shown and the countdown is not
                    // restarted.
                    boolean lastSeen = deviceCardHolder5.hasLastSeen();
                    DeviceListFragment listFragment = deviceCardHolder5.listFragment;
                    if (lastSeen) {
                        listFragment.showMessage(2132017250, 0);
                    } else {
                        deviceCardHolder5.restartCountdown();
                        JSONObject jsonData = new JSONObject();
                        // Otherwise the command {"switch_camera": true} is sent, followed by its
                        // message.
                        jsonData.put("switch_camera", true);
                        DeviceLiveView deviceLiveView = deviceCardHolder5.liveView;
                        if (deviceLiveView != null) {
                            RtcManager rtcHandler = deviceLiveView.getRtcManager();
                            if (rtcHandler != null) {
                                String uuid = deviceCardHolder5.getDevice().getUuid();
                                ((RtcHandler) rtcHandler).sendDataChannelMessage(uuid, jsonData);
                            }
                        }
                        listFragment.showMessage(2132017240, 0);
                    }
                }
                break;
            }
            case 7: {
                DeviceCardHolder deviceCardHolder6 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder6, "this$0");
                App app = App.instance;
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder6.getDevice().getUuid())) {
                    deviceCardHolder6.postRefresh();
                } else {
                    deviceCardHolder6.restartCountdown();
                    JSONObject jsonData = new JSONObject();
                    // The command {"set_low_light": true} is sent. The message then follows the
                    // device's auto low-light flag as read right after the send.
                    jsonData.put("set_low_light", true);
                    DeviceLiveView deviceLiveView = deviceCardHolder6.liveView;
                    if (deviceLiveView != null) {
                        RtcManager rtcHandler = deviceLiveView.getRtcManager();
                        if (rtcHandler != null) {
                            String uuid = deviceCardHolder6.getDevice().getUuid();
                            ((RtcHandler) rtcHandler).sendDataChannelMessage(uuid, jsonData);
                        }
                    }
                    int key = deviceCardHolder6.getDevice().getAutoLowLight()
                            ? 2132017212
                            : 2132017213;
                    DeviceListFragment listFragment = deviceCardHolder6.listFragment;
                    listFragment.showMessage(key, 0);
                    // Controls are redrawn after the command.
                    deviceCardHolder6.updateButtons();
                }
                break;
            }
            case 8: {
                DeviceCardHolder deviceCardHolder9 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder9, "this$0");
                App app = App.instance;
                if (!AppHelper.getInstance().getDeviceHandler().isDeviceActive(deviceCardHolder9.getDevice().getUuid())) {
                    deviceCardHolder9.postRefresh();
                } else {
                    deviceCardHolder9.restartCountdown();
                    DeviceLiveView deviceLiveView8 = deviceCardHolder9.liveView;
                    // Acts only while the stream is PLAYING; in any other state this branch only
                    // restarts the countdown.
                    if ((deviceLiveView8 != null ? deviceLiveView8.getState() : null)
                            == LiveState.PLAYING) {
                        // hasPendingStream stops a second {"set_recording_state": true} from being
                        // sent while one is pending; case 0 clears the flag when it starts a
                        // stream.
                        if (deviceCardHolder9.hasPendingStream) {
                            DeviceListFragment listFragment = deviceCardHolder9.listFragment;
                            listFragment.showMessage(2132017205, 0);
                        } else {
                            deviceCardHolder9.hasPendingStream = true;
                            // The progress view shows while the command is pending.
                            View toggleProgress = deviceCardHolder9.toggleProgress;
                            if (toggleProgress != null) {
                                toggleProgress.setVisibility(View.VISIBLE);
                            }
                            JSONObject jsonData = new JSONObject();
                            jsonData.put("set_recording_state", true);
                            if (deviceLiveView8 != null) {
                                RtcManager rtcHandler = deviceLiveView8.getRtcManager();
                                if (rtcHandler != null) {
                                    String uuid = deviceCardHolder9.getDevice().getUuid();
                                    ((RtcHandler) rtcHandler).sendDataChannelMessage(uuid, jsonData);
                                }
                            }
                        }
                        // Live mode is switched on after either branch unless hasLastSeen() is
                        // true.
                        if (!deviceCardHolder9.hasLastSeen()) {
                            deviceCardHolder9.setLiveMode(true);
                        }
                    }
                }
                break;
            }
            case 9: {
                DeviceCardHolder deviceCardHolder92 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder92, "this$0");
                View itemView = deviceCardHolder92.itemView;
                Context ctx = itemView.getContext();
                Intent intent = new Intent(
                        ctx,
                        RemoteCameraSettingsActivity.class
                );
                // The settings screen receives the device through the deviceUuid extra; if the
                // item view has no context, nothing starts.
                intent.putExtra("deviceUuid", deviceCardHolder92.getDevice().getUuid());
                Context context2 = itemView.getContext();
                if (context2 != null) {
                    context2.startActivity(intent, null);
                }
                break;
            }
            case 10: {
                DeviceCardHolder deviceCardHolder22 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder22, "this$0");
                View viewRef = deviceCardHolder22.itemView;
                Intrinsics.checkNotNullParameter(viewRef, "<this>");
                // The current destination is popped before navigating to the pairing fragment, so
                // back from pairing does not return to the popped screen.
                androidx.navigation.Navigation.findNavController(viewRef).popBackStack();
                androidx.navigation.Navigation.findNavController(viewRef).navigate(R.id.pairing_fragment, null);
                break;
            }
            default: {
                DeviceCardHolder deviceCardHolder23 = this.owner;
                Intrinsics.checkNotNullParameter(deviceCardHolder23, "this$0");
                DeviceListFragment deviceListFragment2 = deviceCardHolder23.listFragment;
                // A remote start needs an attached fragment (context and activity), a device
                // authorized for remote start and no running timer. isTimerRunning is set at once,
                // so further clicks are ignored until it is cleared.
                if (deviceListFragment2.getContext() != null && deviceListFragment2.getActivity() != null &&
                        deviceCardHolder23.getDevice().getRemoteStartAuthorized() && !deviceCardHolder23.isTimerRunning) {
                    deviceCardHolder23.isTimerRunning = true;
                    TextView actionLabel = deviceCardHolder23.actionLabel;
                    if (actionLabel != null) {
                        Context context3 = deviceListFragment2.getActivity();
                        // While the request is out, the label switches to a string resource, the
                        // icon is removed from layout and the progress view shows.
                        actionLabel.setText(
                                context3 != null ? context3.getString(2132017830) : null
                        );
                    }
                    ImageView actionIcon = deviceCardHolder23.actionIcon;
                    if (actionIcon != null) {
                        actionIcon.setVisibility(View.GONE);
                    }
                    View actionProgress = deviceCardHolder23.actionProgress;
                    if (actionProgress != null) {
                        actionProgress.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonData2 = new JSONObject();
                    // The body is {"uuid": device uuid}, sent as MSG_REMOTE_START with
                    // DeviceResponseHandler mode 1 handling the reply.
                    jsonData2.put("uuid", deviceCardHolder23.getDevice().getUuid());
                    App app = App.instance;
                    DeviceResponseHandler deviceResponseHandler =
                            new DeviceResponseHandler(deviceCardHolder23, 1);
                    AppHelper.getInstance().getCommunicationManager().sendMessage(
                            MessageType.MSG_REMOTE_START,
                            jsonData2,
                            deviceResponseHandler
                    );
                    // Remote starts share one java.util.Timer and its single thread.
                    // DeviceTimerTask mode 2 runs 15000 ms later.
                    DeviceTimerTask timerTask = new DeviceTimerTask(deviceCardHolder23, 2);
                    REMOTE_START_TIMER.schedule(timerTask, 15000L);
                    // The card keeps a reference to the pending timer task.
                    deviceCardHolder23.refreshTimerTask = timerTask;
                }
                break;
            }
            }
        } catch (Throwable th) {
            // Checked exceptions, such as JSONException from JSONObject.put, leave onClick
            // unchanged instead of being wrapped.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is erased, so any throwable is thrown as is without a throws clause. The
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) th;
    }
}
