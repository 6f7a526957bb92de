/*
 * Runs one of several deferred UI actions on a CameraFragment, chosen by the kind given at
 * construction, so one Runnable type can be posted to handlers or to runOnUiThread. The actions
 * cover entering the battery-save overlay, toggling a full-brightness screen-flash overlay,
 * binding the control buttons and refreshing their icons, updating status text, and forwarding
 * work to the recorder's encoder thread. Kind 4 runs kind 5, and kind 5 schedules kind 6. The
 * branches read and write fields shared with the fragment and its activity and touch views, which
 * Android requires on the UI thread.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import app.camera.recording.CameraRecorder;
import app.camera.recording.UiActionTask;
import app.liveview.LiveViewLongClickListener;
import app.ui.AppHelper;
import com.sylarel.nora.widget.FlashDuration;
import com.sylarel.nora.widget.FlashStyle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import app.device.LocalDevice;


import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.widget.FlashMessageView;

public final class CameraDelayedTask implements Runnable {

    /**
     * Selects the branch of run(). Any value above 9 takes the screen-flash toggle in the default
     * branch.
     */
    public final /* synthetic */ int kind;

    public final /* synthetic */ CameraFragment fragment;

    public CameraDelayedTask(CameraFragment cameraFragment, int i) {
        this.kind = i;
        this.fragment = cameraFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraFragment this$0 = this.fragment;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Skips when the overlay is already up, so a repeated post does not reapply the
                // window changes. Also skips when the fragment is detached, where requireContext
                // below would throw.
                if (this$0.isBatterySaveShown() || !this$0.isAdded()) {
                    return;
                }
                MediaHandler cameraController2 = this$0.cameraController;
                if (cameraController2 != null) {
                    // The preview is stopped first. The controller may be null, and then only the
                    // UI changes below apply.
                    cameraController2.setPreviewEnabled(false);
                }
                Window window = this$0.getCameraActivity().getWindow();
                // Drawing behind the system bars and hiding them lets the overlay cover the whole
                // screen. A swipe brings the bars back only transiently.
                WindowCompat.setDecorFitsSystemWindows(window, false);
                WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                // The activity layout must contain this id; the non-null check throws if the
                // lookup fails.
                View findViewById = this$0.getCameraActivity().findViewById(2131362513);
                Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                findViewById.setFitsSystemWindows(false);
                // Clears padding the root view had from fitting system windows, so the full-screen
                // layout starts at the window edges.
                findViewById.setPadding(0, 0, 0, 0);
                View view = this$0.mBatterySaveOverlay;
                if (view != null) {
                    view.setVisibility(0);
                    this$0.getCameraActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this$0.requireContext(), 2131099691));
                    View view2 = this$0.getCameraActivity().bottomNavigation;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    View view3 = this$0.getCameraActivity().tabDivider;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                    AlertDialog alertDialog = this$0.getCameraActivity().alertDialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    CountDownTimer countDownTimer = this$0.screenBrightnessTimer;
                    if (countDownTimer != null) {
                        // Starts the fragment's screen-brightness countdown. If the timer or the
                        // overlay is uninitialized, UninitializedPropertyAccessException is thrown
                        // after the preview and window changes above have already been applied.
                        countDownTimer.start();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("screenBrightnessTimer");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBatterySaveOverlay");
                throw null;
            case 1:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                MediaHandler cameraController3 = this$0.cameraController;
                if (cameraController3 != null) {
                    CameraRecorder cameraRecorder = cameraController3.getMediaRecorder();
                    Handler encoderHandler = cameraRecorder.encoderHandler;
                    Intrinsics.checkNotNull(encoderHandler);
                    // Posts to the recorder's encoder handler so the action runs on that handler's
                    // thread. checkNotNull throws if the recorder has no encoder handler yet, and
                    // a null controller makes this kind do nothing.
                    encoderHandler.post(new UiActionTask(0, cameraRecorder, false));
                    return;
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getCameraActivity().popNonCameraFragments();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                View view4 = this$0.getView();
                LinearLayout linearLayout = view4 != null ? (LinearLayout) view4.findViewById(2131362001) : null;
                if (linearLayout != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the row takes no space when there
                    // are no active detections. The status text is refreshed either way.
                    linearLayout.setVisibility(this$0.hasActiveDetections() ? 0 : 8);
                }
                this$0.updateStatusText();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Kind 5 is skipped once the activity is finishing or while no controller exists,
                // but the controls are still made visible.
                if (!this$0.getCameraActivity().isFinishing() && this$0.cameraController != null) {
                    // runOnUiThread executes kind 5 immediately when already on the UI thread, so
                    // controlsLayout below is the freshly bound one. From another thread the task
                    // is posted, and the visibility change may hit the old reference or none.
                    this$0.getCameraActivity().runOnUiThread(new CameraDelayedTask(this$0, 5));
                }
                LinearLayout linearLayout2 = this$0.controlsLayout;
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(0);
                    return;
                }
                return;
            case 5:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                View view5 = this$0.getView();
                // Each lookup yields null when the fragment has no view, and the listener wiring
                // then skips that button.
                this$0.controlsLayout = view5 != null ? (LinearLayout) view5.findViewById(2131361912) : null;
                View view6 = this$0.getView();
                this$0.flashButton = view6 != null ? (FrameLayout) view6.findViewById(2131362216) : null;
                View view7 = this$0.getView();
                this$0.flashIcon = view7 != null ? (ImageView) view7.findViewById(2131362286) : null;
                View view8 = this$0.flashButton;
                if (view8 != null) {
                    // Each button gets its own CameraClickListener kind, 0 through 4 in binding
                    // order. The low-light button also gets a long-click listener.
                    view8.setOnClickListener(new CameraClickListener(this$0, 0));
                }
                View view9 = this$0.getView();
                this$0.lowLightButton = view9 != null ? (FrameLayout) view9.findViewById(2131362219) : null;
                View view10 = this$0.getView();
                this$0.lowLightIcon = view10 != null ? (ImageView) view10.findViewById(2131362288) : null;
                View view11 = this$0.lowLightButton;
                if (view11 != null) {
                    view11.setOnClickListener(new CameraClickListener(this$0, 1));
                }
                View view12 = this$0.lowLightButton;
                if (view12 != null) {
                    view12.setOnLongClickListener(new LiveViewLongClickListener(this$0, 1));
                }
                View view13 = this$0.getView();
                this$0.audioButton = view13 != null ? (FrameLayout) view13.findViewById(2131362221) : null;
                View view14 = this$0.getView();
                this$0.audioIcon = view14 != null ? (ImageView) view14.findViewById(2131362290) : null;
                View view15 = this$0.audioButton;
                if (view15 != null) {
                    view15.setOnClickListener(new CameraClickListener(this$0, 2));
                }
                View view16 = this$0.getView();
                this$0.modeButton = view16 != null ? (FrameLayout) view16.findViewById(2131362218) : null;
                View view17 = this$0.getView();
                this$0.modeIcon = view17 != null ? (ImageView) view17.findViewById(2131362287) : null;
                View view18 = this$0.modeButton;
                if (view18 != null) {
                    view18.setOnClickListener(new CameraClickListener(this$0, 3));
                }
                View view19 = this$0.getView();
                this$0.extraButton = view19 != null ? (FrameLayout) view19.findViewById(2131362220) : null;
                View view20 = this$0.getView();
                ImageView extraIcon = view20 != null ? (ImageView) view20.findViewById(2131362289) : null;
                View view21 = this$0.extraButton;
                if (view21 != null) {
                    view21.setOnClickListener(new CameraClickListener(this$0, 4));
                }
                View view22 = this$0.getView();
                View blinkView = view22 != null ? view22.findViewById(2131362498) : null;
                this$0.blinkView = blinkView;
                // Repeat mode 2 is ValueAnimator.REVERSE and count -1 is INFINITE. The view fades
                // in over 800 ms and back out over 800 ms, a 1.6 s pulse that never stops on its
                // own.
                ObjectAnimator duration = ObjectAnimator.ofFloat(blinkView, "alpha", new float[]{0.0f, 1.0f}).setDuration(800L);
                duration.setRepeatMode(2);
                duration.setRepeatCount(-1);
                duration.start();
                this$0.restoreScreenState();
                Handler handler = this$0.handler;
                if (handler != null) {
                    // Kind 6 follows 5 s later on the fragment's handler; with no handler, nothing
                    // is scheduled.
                    handler.postDelayed(new CameraDelayedTask(this$0, 6), 5000L);
                    return;
                }
                return;
            case 6:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                return;
            case 7:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // The whole refresh sits in a try that swallows exceptions. An error partway
                    // leaves the earlier icons updated and the later ones unchanged.
                    ImageView imageView = this$0.flashIcon;
                    if (imageView != null) {
                        MediaHandler cameraController4 = this$0.cameraController;
                        // The off icon also shows when there is no controller, because the
                        // condition needs a non-null controller that reports flash on.
                        imageView.setImageResource((cameraController4 != null && cameraController4.isFlashOn()) ? 2131231109 : 2131231110);
                    }
                    App app = App.instance;
                    boolean z = LocalDevice.get().getSoundDetectionEnabled();
                    ImageView imageView2 = this$0.audioIcon;
                    if (imageView2 != null) {
                        // The audio and mode icons follow LocalDevice flags rather than the
                        // controller, so they update even when cameraController is null.
                        imageView2.setImageResource(true == z ? 2131231128 : 2131231129);
                    }
                    boolean z2 = LocalDevice.get().getMdEnabled();
                    ImageView imageView3 = this$0.modeIcon;
                    if (imageView3 != null) {
                        imageView3.setImageResource(true == z2 ? 2131231115 : 2131231116);
                    }
                    MediaHandler cameraController5 = this$0.cameraController;
                    // A forced low-light state overrides the auto setting: it gets a fixed icon
                    // and its own tint, whatever getAutoLowLight returns.
                    if (!(cameraController5 != null && cameraController5.getForceLowLight())) {
                        boolean z3 = LocalDevice.get().getAutoLowLight();
                        ImageView imageView4 = this$0.lowLightIcon;
                        if (imageView4 != null) {
                            imageView4.setImageResource(!z3 ? 2131231098 : 2131231097);
                        }
                        ImageView imageView5 = this$0.lowLightIcon;
                        if (imageView5 != null) {
                            // SRC_IN tints the icon's opaque pixels with the chosen color, so both
                            // the icon and the tint follow the auto low-light flag.
                            imageView5.setColorFilter(ContextCompat.getColor(this$0.getCameraActivity(), !z3 ? 2131099790 : 2131099789), PorterDuff.Mode.SRC_IN);
                            return;
                        }
                        return;
                    }
                    ImageView imageView6 = this$0.lowLightIcon;
                    if (imageView6 != null) {
                        imageView6.setImageResource(2131231097);
                    }
                    ImageView imageView7 = this$0.lowLightIcon;
                    if (imageView7 != null) {
                        imageView7.setColorFilter(ContextCompat.getColor(this$0.getCameraActivity(), 2131099795), PorterDuff.Mode.SRC_IN);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 8:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.updateStatusText();
                return;
            case 9:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                FlashMessageView flashMessageView = this$0.getCameraActivity().getFlashMessage();
                if (flashMessageView != null) {
                    String string = this$0.getCameraActivity().getString(2132017238);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // Shows a short, normally styled message from a string resource. Nothing
                    // happens if the activity has no flash message view.
                    flashMessageView.show(string, FlashStyle.NORMAL, FlashDuration.SHORT, 0, null);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                View view24 = this$0.mScreenFlashOverlay;
                // The overlay is lateinit, so running this branch before it is assigned throws
                // UninitializedPropertyAccessException.
                if (view24 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenFlashOverlay");
                    throw null;
                }
                // Branches on the overlay's current visibility, so each run flips the screen-flash
                // state.
                boolean z4 = view24.getVisibility() == 0;
                if (!z4) {
                    View view25 = this$0.mScreenFlashOverlay;
                    if (view25 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mScreenFlashOverlay");
                        throw null;
                    }
                    view25.setVisibility(0);
                    View view26 = this$0.getCameraActivity().bottomNavigation;
                    if (view26 != null) {
                        view26.setVisibility(8);
                    }
                    View view27 = this$0.getCameraActivity().tabDivider;
                    if (view27 != null) {
                        view27.setVisibility(8);
                    }
                    Window window3 = this$0.getCameraActivity().getWindow();
                    WindowManager.LayoutParams attributes = window3.getAttributes();
                    // 1.0 is the maximum window brightness and overrides the system setting while
                    // the overlay is shown.
                    attributes.screenBrightness = 1.0f;
                    window3.setAttributes(attributes);
                    return;
                }
                View view28 = this$0.mScreenFlashOverlay;
                if (view28 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenFlashOverlay");
                    throw null;
                }
                view28.setVisibility(8);
                // In battery-save the screen is dimmed again and the navigation stays hidden, as
                // battery-save hid it too. Otherwise brightness is restored and the navigation
                // shown.
                if (this$0.isBatterySaveShown()) {
                    CameraFragment.dimScreen(this$0);
                    return;
                }
                this$0.restoreBrightness();
                View view29 = this$0.getCameraActivity().bottomNavigation;
                if (view29 != null) {
                    view29.setVisibility(0);
                }
                View view30 = this$0.getCameraActivity().tabDivider;
                if (view30 != null) {
                    view30.setVisibility(0);
                    return;
                }
                return;
        }
    }
}
