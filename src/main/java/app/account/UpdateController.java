package app.account;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.adapters.ClickHandler;

/**
 * Holds the activity, the update manager and the launch listener. installState remembers the last
 * update type requested and starts at 0.
 */
public final class UpdateController implements InstallStateUpdatedListener {
    public Activity activity;
    public AppUpdateManager manager;
    public int installState = 0;
    public ActivityResultLauncher<IntentSenderRequest> listener;

    /**
     * Does nothing when no listener is set. Otherwise installState becomes updateType even when no
     * intent is launched.
     */
    public static final void notifyState(UpdateController updateController, AppUpdateInfo updateState, int updateType) {
        ActivityResultLauncher<IntentSenderRequest> installListener = updateController.listener;
        if (installListener != null) {

            // Both required request properties are set here, so the check always passes.
            byte setFlags = (byte) ((byte) (0 | 1) | 2);
            if (setFlags != 3) {
                StringBuilder sb = new StringBuilder();
                if ((setFlags & 1) == 0) sb.append(" appUpdateType");
                if ((setFlags & 2) == 0) sb.append(" allowAssetPackDeletion");
                throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
            }

            AppUpdateOptions appUpdateOptions = AppUpdateOptions.newBuilder(updateType).setAllowAssetPackDeletion(false).build();
            // Dereferences manager, so a null manager throws NullPointerException here.
            updateController.manager.getClass();

            // The update manager launches the flow only for an allowed type, and at most once
            // per state object.
            if (updateState != null) {
                updateController.manager.startUpdateFlowForResult(updateState, installListener, appUpdateOptions);
            }

            updateController.installState = updateType;
        }
    }

    /**
     * Shows a message bar with a retry action. Any exception, such as a missing view, is
     * swallowed, so the prompt is best-effort.
     */
    public final void showRetrySnackbar() {
        try {

            View currentFocus = this.activity.findViewById(2131361880);

            Snackbar snackbar = Snackbar.make(
                    currentFocus,
                    currentFocus.getResources().getText(2132017956),
                    -2);

            ClickHandler clickHandler = new ClickHandler(this, 7);

            CharSequence text = snackbar.getContext().getText(2132017954);

            // Empty action text hides the button and clears its listener, so the bar shows without
            // an action; a tap runs the action and dismisses the bar.
            snackbar.setAction(text, clickHandler);

            snackbar.show();

        } catch (Exception ignored) {

        }
    }

    /** A flexible update that finished downloading (status 11) asks for the restart. */
    @Override
    public final void onStateUpdate(InstallState state) {
        if (installState == 0 && state.installStatus() == 11) {
            showRetrySnackbar();
        }
    }
}
