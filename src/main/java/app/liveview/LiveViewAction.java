/*
 * Applies one of a fixed set of UI updates to a device card holder, chosen by an integer action
 * id, whenever the runnable is run. Every branch reads or writes fields on the shared holder: its
 * views, its flags and its live view. The branches work as follows. Id 0 lays out the card from
 * the device state. Id 2 tears down the live stream and its renderer. The other ids swap icons,
 * hide progress views or show rescan messages. View methods are called directly, which Android
 * only permits on the thread that owns those views.
 */
package app.liveview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.liveview.DeviceLiveView;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;

import app.rtc.RtcHandler;
import app.rtc.RtcManager;

import app.account.PinchZoomListener;
import app.ui.AppHelper;
import app.ui.LiveState;
import app.device.Quality;

import app.player.LiveViewListener;
import app.player.RetryTask;

import java.util.Objects;
import java.util.TimerTask;

import org.webrtc.VideoFrame;

/**
 * One instance pairs a holder with one action id; both fields are final, so each different action
 * needs its own instance. Ids 0 to 12 have their own branch, and any other value, such as 13 or
 * -1, takes the default branch.
 */
public final class LiveViewAction implements Runnable {
    /**
     * Holder whose views and flags every branch reads or changes; it is dereferenced without a
     * null check at the start of each branch, so a null holder fails on the first run.
     */
    public final DeviceCardHolder fragment;
    /**
     * Selects the switch branch in run; it is never changed after construction.
     */
    public final int actionId;

    public LiveViewAction(DeviceCardHolder fragment, int id) {
        this.actionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Each case returns once its updates are done, so exactly one branch runs per call.
        switch (actionId) {
            case 0: {
                DeviceCardHolder fragment = this.fragment;
                // Only ordinals 0 and 1 are handled below; a device whose state has any other
                // ordinal, for example 2, passes both checks and returns with no view changed.
                int statusOrdinal = fragment.getDevice().getState().ordinal();
                View previewFrame = fragment.playerContainer;
                View controlsContainer = fragment.controlsContainer;
                View thumbnailOverlay = fragment.thumbnailView;
                View btnPlay = fragment.playButton;
                DeviceLiveView pendingLayout = fragment.liveView;
                View loadingSpinner = fragment.loadingProgress;
                View regionIdWrapper = fragment.actionContainer;
                // For ordinal 0 the whole block is skipped while the live view reports PLAYING, so
                // a stream already on screen keeps its layout.
                if (statusOrdinal == 0) {
                    // A missing live view yields null, which is not PLAYING, so the preview is
                    // hidden and the thumbnail shown just as for a stopped stream.
                    LiveState liveView = pendingLayout != null ? pendingLayout.getState() : null;
                    if (liveView != LiveState.PLAYING) {
                        if (btnPlay != null) {
                            btnPlay.setVisibility(View.GONE);
                        }
                        if (previewFrame != null) {
                            previewFrame.setVisibility(View.GONE);
                        }
                        if (thumbnailOverlay != null) {
                            thumbnailOverlay.setVisibility(View.VISIBLE);
                        }
                        if (controlsContainer != null) {
                            controlsContainer.setVisibility(View.VISIBLE);
                        }
                        // The action container and the loading spinner are shown as a pair, always
                        // one visible and the other gone, chosen by the remote-start authorization
                        // on the device.
                        if (fragment.getDevice().getRemoteStartAuthorized()) {
                            if (regionIdWrapper != null) {
                                regionIdWrapper.setVisibility(View.VISIBLE);
                            }
                            if (loadingSpinner != null) {
                                loadingSpinner.setVisibility(View.GONE);
                            }
                        } else {
                            if (regionIdWrapper != null) {
                                regionIdWrapper.setVisibility(View.GONE);
                            }
                            if (loadingSpinner != null) {
                                loadingSpinner.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // For ordinal 1 the thumbnail and spinner are hidden whatever the live state
                    // is; only the play button, preview and overlays depend on the IDLE check
                    // below.
                    if (statusOrdinal == 1) {
                        if (thumbnailOverlay != null) {
                            thumbnailOverlay.setVisibility(View.GONE);
                        }
                        if (loadingSpinner != null) {
                            loadingSpinner.setVisibility(View.GONE);
                        }
                        LiveState liveView2 = pendingLayout != null ? pendingLayout.getState() : null;
                        // A null live view gives null here, so without a live view the play button
                        // and idle overlay are left unchanged.
                        if (liveView2 == LiveState.IDLE) {
                            if (btnPlay != null) {
                                btnPlay.setVisibility(View.VISIBLE);
                            }
                            TextView statusText = fragment.statusText;
                            if (statusText != null) {
                                View fragView = fragment.view;
                                Resources res = fragView != null ? fragView.getResources() : null;
                                // Resources are needed only when a status label exists. A null
                                // view then throws a NullPointerException here instead of
                                // setting empty text.
                                Objects.requireNonNull(res);
                                statusText.setText(res.getString(R.string.waitPlay));
                            }
                            if (previewFrame != null) {
                                previewFrame.setVisibility(View.GONE);
                            }
                            View idleOverlay = fragment.liveThumbnail;
                            if (idleOverlay != null) {
                                idleOverlay.setVisibility(View.VISIBLE);
                            }
                            if (controlsContainer != null) {
                                controlsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        // The remote-start flag is one-shot. It is cleared before the attachment check, so
                        // if the host is not attached the post is dropped and is not retried on a
                        // later run.
                        boolean flag = fragment.isTimerRunning;
                        if (flag) {
                            fragment.isTimerRunning = false;
                            // The list fragment is dereferenced without a null check; a holder
                            // without one throws here when the flag is set.
                            com.sylarel.nora.monitor.fragments.DeviceListFragment host = fragment.listFragment;
                            // Only post while the list fragment is still attached
                            if (host.getContext() != null && host.getActivity() != null && host.isAdded()) {
                                FragmentAttachedLambda lambda = new FragmentAttachedLambda(fragment, 2);
                                host.runIfAttached(lambda);
                            }
                        }
                        if (regionIdWrapper != null) {
                            regionIdWrapper.setVisibility(View.GONE);
                        }
                        // The refresh task is cancelled and the field cleared on every ordinal-1
                        // run, so a second run finds null and skips the cancel.
                        TimerTask timerTask = fragment.refreshTimerTask;
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        fragment.refreshTimerTask = null;
                    }
                }
                return;
            }
            case 1: {
                DeviceCardHolder fragment = this.fragment;
                // Audio and speaker icons follow the device's audio setting, while the mic and
                // record icons follow flags on the holder.
                ImageView btnQuality = fragment.muteButton;
                // The mute button shows the audio or mute icon from the device's audio setting,
                // the same setting that picks the speaker badge next.
                if (btnQuality != null) {
                    btnQuality.setImageResource(fragment.getDevice().getAudioEnabled() ? R.drawable.ic_audio : R.drawable.ic_mute);
                }
                ImageView btnSpeaker = fragment.badgeIcon;
                if (btnSpeaker != null) {
                    btnSpeaker.setImageResource(fragment.getDevice().getAudioEnabled() ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
                }
                ImageView btnTalk = fragment.talkButton;
                if (btnTalk != null) {
                    btnTalk.setImageResource(fragment.isMuted ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
                }
                // A running recording takes precedence over a pending request. Only a running
                // recording tints the icon red.
                boolean flag06 = fragment.hasLastSeen();
                if (flag06) {
                    ImageView btnFullscreen = fragment.recordButton;
                    if (btnFullscreen != null) {
                        btnFullscreen.setImageResource(R.drawable.ic_record_active);
                    }
                    if (btnFullscreen != null) {
                        // requireContext throws IllegalStateException when the list fragment has
                        // no context, so this tint needs the fragment to be attached.
                        btnFullscreen.setColorFilter(androidx.core.content.ContextCompat.getColor(fragment.listFragment.requireContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ImageView btnFullscreen = fragment.recordButton;
                    if (btnFullscreen != null) {
                        btnFullscreen.setImageResource(fragment.hasPendingStream ? R.drawable.ic_record_active : R.drawable.ic_record);
                    }
                    if (btnFullscreen != null) {
                        // The filter is cleared here because the same ImageView may still carry
                        // the red tint set when a recording was running.
                        btnFullscreen.setColorFilter(null);
                    }
                }
                return;
            }
            case 2: {
                DeviceCardHolder fragment = this.fragment;
                App app = App.instance;
                App appHelper = AppHelper.getInstance();
                // The holder is removed as a listener before anything is released, so no further
                // communication callbacks reach it during teardown.
                appHelper.getCommunicationManager().removeListener(fragment);
                Handler handler = fragment.mainHandler;
                // Passing null removes every pending callback and message on the holder's handler,
                // not just one token.
                handler.removeCallbacksAndMessages(null);
                fragment.hasActiveStream = false;
                DeviceLiveView liveView = fragment.liveView;
                if (liveView != null) {
                    liveView.setMPinchToZoomActionListener(null);
                }
                fragment.isLiveActive = false;
                DeviceLiveView liveView2 = fragment.liveView;
                if (liveView2 != null) {
                    // Release the renderer resources and reset the live view
                    if (liveView2.mHandler != null) {
                        // The timeout runnable is removed before the renderer is released, so it
                        // cannot fire against a torn-down view.
                        liveView2.mHandler.removeCallbacks(liveView2.timeoutRunnable);
                    }
                    if (liveView2.renderer != null) {
                        // The frame listener is detached before release so the renderer no longer
                        // delivers frames to this view.
                        liveView2.renderer.removeFrameListener(liveView2);
                    }
                    if (liveView2.renderer != null) {
                        liveView2.renderer.release();
                    }
                    // Fields are set to null after release so the null checks on a later teardown
                    // skip them instead of releasing twice.
                    liveView2.renderer = null;
                    if (liveView2.rectDrawer != null) {
                        liveView2.rectDrawer.release();
                    }
                    liveView2.rectDrawer = null;
                    if (liveView2.eglBase != null) {
                        liveView2.eglBase.release();
                    }
                    if (liveView2.rtcManager != null) {
                        // The RTC manager is stopped through RtcHandler.stopFactory and then
                        // dropped together with the EGL base.
                        RtcManager rtcRef = liveView2.rtcManager;
                        ((RtcHandler) rtcRef).stopFactory();
                    }
                    liveView2.rtcManager = null;
                    liveView2.eglBase = null;
                    Object frameLock = liveView2.surfaceLock;
                    // Releasing and clearing the pending frame under surfaceLock means code that
                    // takes the same lock sees either a live frame or null.
                    synchronized (frameLock) {
                        VideoFrame frame = liveView2.pendingFrame;
                        if (frame != null) {
                            frame.release();
                        }
                        liveView2.pendingFrame = null;
                    }
                    LiveState state = liveView2.state;
                    LiveState connectFailedState = LiveState.CONNECT_FAILED;
                    // After a failed connect the state is kept and a RetryTask with id 2 is posted
                    // on the main looper 1500 ms later; any other state is forced to IDLE and
                    // reported to the listener at once.
                    if (state == connectFailedState) {
                        Handler retryHandler = new Handler(liveView2.getContext().getMainLooper());
                        RetryTask task = new RetryTask(liveView2, 2);
                        retryHandler.postDelayed(task, 1500L);
                    } else {
                        LiveState idleState = LiveState.IDLE;
                        liveView2.state = idleState;
                        LiveViewListener listener = liveView2.listener;
                        if (listener != null) {
                            ((DeviceCardHolder) listener).onStateChanged(idleState);
                        }
                    }
                    PinchZoomListener pinchListener = liveView2.mPinchToZoomHandler;
                    if (pinchListener != null) {
                        // Zoom is reset so the next stream starts unscaled.
                        pinchListener.resetZoom();
                    }
                    // Video size, frame count and decoded size go back to 0, and
                    // requestLayout lets the next measure pass use the cleared size.
                    liveView2.frameWidth = 0;
                    liveView2.frameHeight = 0;
                    liveView2.frameCount = 0;
                    liveView2.decodedFrameWidth = 0;
                    liveView2.frameCount = 0;
                    liveView2.decodedFrameHeight = 0;
                    liveView2.requestLayout();
                }
                // The live view is hidden and its touch listener removed, and the frame's listener
                // as well, so stale touches no longer reach the pinch handler.
                View liveView3 = fragment.liveView;
                if (liveView3 != null) {
                    liveView3.setVisibility(View.GONE);
                }
                View liveView4 = fragment.liveView;
                if (liveView4 != null) {
                    liveView4.setOnTouchListener((View.OnTouchListener) null);
                }
                View frameLayout = fragment.liveFrame;
                if (frameLayout != null) {
                    frameLayout.setOnTouchListener((View.OnTouchListener) null);
                }
                // The toggle, its progress, the bottom bar and the status container are all
                // hidden, and the button click listeners are cleared, before live mode is turned
                // off.
                ImageView btnMode = fragment.toggleButton;
                if (btnMode != null) {
                    btnMode.setVisibility(View.GONE);
                }
                View progressBar = fragment.toggleProgress;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                View timelineLayout = fragment.bottomBar;
                if (timelineLayout != null) {
                    timelineLayout.setVisibility(View.GONE);
                }
                View controlsContainer2 = fragment.statusContainer;
                if (controlsContainer2 != null) {
                    controlsContainer2.setVisibility(View.GONE);
                }
                View speedBtn = fragment.muteButton;
                if (speedBtn != null) {
                    speedBtn.setOnClickListener((View.OnClickListener) null);
                }
                View audioBtn = fragment.talkButton;
                if (audioBtn != null) {
                    audioBtn.setOnClickListener((View.OnClickListener) null);
                }
                View talkBtn = fragment.talkButton;
                if (talkBtn != null) {
                    talkBtn.setOnClickListener((View.OnClickListener) null);
                }
                View muteBtn = fragment.recordButton;
                if (muteBtn != null) {
                    muteBtn.setOnClickListener((View.OnClickListener) null);
                }
                // These holder calls run last, after every view and flag above has been reset, so
                // they act on the stopped state.
                fragment.setLiveMode(false);
                fragment.updatePlayIcon(false);
                fragment.notifyUiRefresh();
                return;
            }
            case 3: {
                DeviceCardHolder fragment = this.fragment;
                // Id 3 only asks the holder to refresh its UI, the same call that ends teardown.
                fragment.notifyUiRefresh();
                return;
            }
            case 4: {
                DeviceCardHolder fragment = this.fragment;
                ImageView btnQuality = fragment.extraButton;
                if (btnQuality != null) {
                    // Only Quality.HD gives the high icon; any other quality value shows the low
                    // one.
                    btnQuality.setImageResource(fragment.getDevice().getVideoQuality() == Quality.HD ? R.drawable.ic_quality_high : R.drawable.ic_quality_low);
                }
                ImageView btnSpeaker = fragment.badgeIcon;
                if (btnSpeaker != null) {
                    btnSpeaker.setImageResource(fragment.getDevice().getAudioEnabled() ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
                }
                // Same record-icon rule as id 1: a running recording shows the active icon tinted
                // red, and otherwise the pending flag picks the icon and any tint is removed.
                boolean flag06 = fragment.hasLastSeen();
                ImageView btnFullscreen = fragment.recordButton;
                if (flag06) {
                    if (btnFullscreen != null) {
                        btnFullscreen.setImageResource(R.drawable.ic_record_active);
                    }
                    if (btnFullscreen != null) {
                        btnFullscreen.setColorFilter(androidx.core.content.ContextCompat.getColor(fragment.listFragment.requireContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    if (btnFullscreen != null) {
                        btnFullscreen.setImageResource(fragment.hasPendingStream ? R.drawable.ic_record_active : R.drawable.ic_record);
                    }
                    if (btnFullscreen != null) {
                        btnFullscreen.setColorFilter(null);
                    }
                }
                return;
            }
            case 5: {
                DeviceCardHolder fragment = this.fragment;
                View titleBar = fragment.zoomLabel;
                if (titleBar != null) {
                    // Ids 5 and 6 both hide the zoom label and nothing else.
                    titleBar.setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                DeviceCardHolder fragment = this.fragment;
                View titleBar = fragment.zoomLabel;
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
                return;
            }
            case 7: {
                DeviceCardHolder fragment = this.fragment;
                // The toast is built with the item view's context, while its text comes from the
                // list fragment's activity.
                android.content.Context ctx = fragment.itemView.getContext();
                com.sylarel.nora.monitor.fragments.DeviceListFragment list = fragment.listFragment;
                android.content.Context listContext = list.getActivity();
                String text = null;
                // With no activity the text stays null.
                if (listContext != null) {
                    text = listContext.getString(R.string.live_view_message);
                }
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                return;
            }
            case 8: {
                DeviceCardHolder fragment = this.fragment;
                com.sylarel.nora.monitor.fragments.DeviceListFragment list = fragment.listFragment;
                TextView lbl = fragment.actionLabel;
                if (lbl != null) {
                    android.content.Context ctx = list.getActivity();
                    // The label is set to null text when the list fragment has no activity.
                    lbl.setText(ctx != null ? ctx.getString(R.string.device_rescan_ir) : null);
                }
                ImageView icon = fragment.actionIcon;
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
                View btn = fragment.actionProgress;
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
                // Ids 8 and 9 reset the action row the same way; id 8 also shows a long toast, but
                // only when the activity is present.
                android.content.Context ctx = list.getActivity();
                if (ctx != null) {
                    Toast.makeText(ctx, ctx.getString(R.string.rescanning_ir), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 9: {
                DeviceCardHolder fragment = this.fragment;
                com.sylarel.nora.monitor.fragments.DeviceListFragment list = fragment.listFragment;
                TextView lbl = fragment.actionLabel;
                if (lbl != null) {
                    android.content.Context ctx = list.getActivity();
                    lbl.setText(ctx != null ? ctx.getString(R.string.device_rescan_ir) : null);
                }
                ImageView icon = fragment.actionIcon;
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
                View btn = fragment.actionProgress;
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                DeviceCardHolder fragment = this.fragment;
                View spinner = fragment.toggleProgress;
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                return;
            }
            case 11: {
                DeviceCardHolder fragment = this.fragment;
                com.sylarel.nora.monitor.fragments.DeviceListFragment actionHolder = fragment.listFragment;
                // Id 11 reports a finished rescan and hides the bottom bar.
                actionHolder.showMessage(R.string.device_rescan_done, 0);
                View timelineView = fragment.bottomBar;
                if (timelineView != null) {
                    timelineView.setVisibility(View.GONE);
                }
                return;
            }
            case 12: {
                DeviceCardHolder fragment = this.fragment;
                com.sylarel.nora.monitor.fragments.DeviceListFragment actionHolder = fragment.listFragment;
                // Id 12 reports a failed rescan and may bring back the status container.
                actionHolder.showMessage(R.string.device_rescan_fail, 0);
                // The info bar reappears only while the card is visible. Otherwise its visibility
                // is left as it was.
                if (fragment.isVisibleState) {
                    View infoBar = fragment.statusContainer;
                    if (infoBar != null) {
                        infoBar.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            default: {
                // Any id not matched above lands here and turns live mode off while showing the
                // toggle button again.
                DeviceCardHolder fragment = this.fragment;
                View timelineView = fragment.bottomBar;
                if (timelineView != null) {
                    timelineView.setVisibility(View.GONE);
                }
                fragment.setLiveMode(false);
                ImageView btnMode = fragment.toggleButton;
                if (btnMode != null) {
                    btnMode.setVisibility(View.VISIBLE);
                }
                View speedContainer = fragment.pulseView;
                if (speedContainer != null) {
                    // INVISIBLE keeps the view's layout space, so the surrounding row does not
                    // shift as it would with GONE.
                    speedContainer.setVisibility(View.INVISIBLE);
                }
                // Buttons are refreshed last, after the toggle and live mode have been changed
                // above.
                fragment.updateButtons();
                return;
            }
        }
    }
}
