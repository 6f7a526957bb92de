package app.callbacks;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.account.AuthenticationHandler;
import app.account.ServerCallback;
import app.ui.AppHelper;
import app.ui.BaseActivity;
import communication.MessageType;
import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroidOptions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small callbacks that capture nothing, told apart by kind: 11 configures Sentry, 13 takes the
 * device-limit screen's result, 14 keeps the splash screen up, 20 ends the remote-config defaults
 * task, 29 tags the Sentry scope with the camera mode.
 */
public final class SimpleCallback implements Sentry.OptionsConfiguration<SentryAndroidOptions>,
        ActivityResultCallback<ActivityResult>, SplashScreen.KeepOnScreenCondition, SuccessContinuation<Void, Void>,
        ScopeCallback, com.google.android.material.navigation.NavigationBarView.OnItemReselectedListener {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void configure(SentryAndroidOptions options) {
        // No DSN: Sentry starts disabled and sends nothing.
        options.setDsn("");
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The device-limit screen's choice goes back with the pending login as its answer; a cancel ends the wait and the
        // signing-in screen's progress.
        AuthenticationHandler handler = AppHelper.getInstance().getAuthenticationHandler();
        JSONObject request = handler.getPendingRequest();
        if (result.getResultCode() != Activity.RESULT_OK || !handler.getDeviceLimitPending() || request == null) {
            handler.setDeviceLimitPending(false);
            if (handler.view instanceof BaseActivity) ((BaseActivity) handler.view).setProgressVisible(false);
            return;
        }
        try {
            request.put("deviceLimitAnswer", new JSONArray(result.getData().getStringExtra("result")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppHelper.getInstance().getCommunicationManager().sendMessage(MessageType.MSG_AUTHENTICATE, request, new ServerCallback(handler, 2));
    }

    @Override
    public void onNavigationItemReselected(android.view.MenuItem item) {
        // Kind 10: reselecting the monitor's current tab keeps it as it is.
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // The splash stays until LandingActivity routes to the next screen and finishes.
        return true;
    }

    @Override
    public Task<Void> then(Void ignored) {
        return Tasks.forResult(null);
    }

    @Override
    public void run(IScope scope) {
        scope.setTag("mode", "camera");
    }
}
