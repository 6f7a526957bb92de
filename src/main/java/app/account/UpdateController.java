package app.account;

import android.content.IntentSender;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.material.snackbar.SnackbarContentLayout;

import bars.MessageBar;

import app.adapters.ClickHandler;

import app.nora.listeners.ViewClickListener;

import appupdate.ListenerRegistry;
import appupdate.UpdateRequest;
import appupdate.UpdateState;

import launcher.InstallListener;
import launcher.IntentRequest;

import screens.ActivityRef;

/**
 * Holds the activity, the update manager and the launch listener. installState remembers the last
 * update type requested and starts at 0.
 */
public final class UpdateController {
    public ActivityRef activity;
    public ListenerRegistry manager;
    public int installState = 0;
    public InstallListener listener;

    /**
     * Does nothing when no listener is set. Otherwise installState becomes updateType even when no
     * intent is launched.
     */
    public static final void notifyState(UpdateController updateController, UpdateState updateState, int updateType) {
        InstallListener installListener = updateController.listener;
        if (installListener != null) {

            // Both required request properties are set here, so the check always passes.
            byte setFlags = (byte) ((byte) (0 | 1) | 2);
            if (setFlags != 3) {
                StringBuilder sb = new StringBuilder();
                if ((setFlags & 1) == 0) sb.append(" appUpdateType");
                if ((setFlags & 2) == 0) sb.append(" allowAssetPackDeletion");
                throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
            }

            UpdateRequest appUpdateOptions = new UpdateRequest(updateType, false);
            // Dereferences manager, so a null manager throws NullPointerException here.
            updateController.manager.getClass();

            if (updateState != null && updateState.intentFor(appUpdateOptions) != null && !updateState.intentLaunched) {

                // The flag is set before launching, so repeated calls with the same state object
                // start the flow at most once.
                updateState.intentLaunched = true;

                IntentSender intentSender = updateState.intentFor(appUpdateOptions).getIntentSender();

                installListener.launch(new IntentRequest(intentSender, null, 0, 0));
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

            int[] styleAttrs = MessageBar.STYLE_ATTRS;

            MessageBar snackbar = MessageBar.make(
                    currentFocus,
                    currentFocus.getResources().getText(2132017956),
                    -2);

            ClickHandler clickHandler = new ClickHandler(this, 7);

            CharSequence text = snackbar.context.getText(2132017954);

            Button actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();

            // Empty action text hides the button and clears its listener, so the bar shows without
            // an action.
            if (!TextUtils.isEmpty(text)) {
                snackbar.hasAction = true;
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(text);
                actionView.setOnClickListener(new ViewClickListener(1, snackbar, clickHandler));
            } else {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                snackbar.hasAction = false;
            }

            snackbar.show();

        } catch (Exception ignored) {

        }
    }
}
