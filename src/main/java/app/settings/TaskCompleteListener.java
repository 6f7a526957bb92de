/*
 * Completion callback for Google Play services Tasks, with mode choosing the reaction. Mode 0
 * ignores the result, mode 1 sends a successful FCM token to the server, and mode 2 only logs
 * whether a new FCM token was fetched. Any other mode reads the result as a Firebase
 * GetTokenResult and passes its token to the authentication handler as a login request.
 */
package app.settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sylarel.nora.App;
import com.sylarel.nora.signin.SignInActivity;

import app.account.AuthenticationHandler;
import com.google.firebase.auth.GetTokenResult;

import communication.MessageType;
import logging.LogLevel;
import logging.Logger2;
import app.ui.AppHelper;
import app.ui.LoginType;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;

    public TaskCompleteListener(int mode) {
        this.mode = mode;
    }

    /**
     * A failed task or a null token sends nothing; otherwise a single FCMToken field goes out as
     * an MSG_FCM_TOKEN message.
     */
    private void sendToken(Task task) {
        Intrinsics.checkNotNullParameter(task, "it");
        if (task.isSuccessful()) {
            final String token = (String)task.getResult();
            if (token != null) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("FCMToken", token);
                } catch (JSONException e) {
                    // The throw keyword only tells the compiler that this branch ends, since
                    // sneakyThrow never returns.
                    throw sneakyThrow(e);
                }
                App app = App.instance;
                AppHelper.getInstance().getCommunicationManager().send(MessageType.MSG_FCM_TOKEN, payload);
            }
        }

    }

    @Override
    public final void onComplete(Task task) {
        int currentMode = this.mode;
        switch (currentMode) {
            case 0:
                Intrinsics.checkNotNullParameter(task, "it");
                return;
            case 1:
                this.sendToken(task);
                break;
            case 2:
                Intrinsics.checkNotNullParameter(task, "task");
                if (!task.isSuccessful()) {
                        Logger2.log("MessagingHelper", "getNewFCMToken Fetching FCM registration token failed: " + task.getException(), LogLevel.CRITICAL);
                } else {
                    Logger2.log("MessagingHelper", "getNewFCMToken got a new token", LogLevel.INFO);
                }
                break;
            default:
                int initialState = SignInActivity.initialState;
                Intrinsics.checkNotNullParameter(task, "it");
                App app = App.instance;
                AuthenticationHandler handler = AppHelper.getInstance().getAuthenticationHandler();
                // This branch requests the PASSWORD login type for every token it receives.
                LoginType loginType = LoginType.PASSWORD;
                // A failed task is shown as a connection problem and no request is sent, and a null
                // token fails checkNotNull.
                if (!task.isSuccessful()) {
                    Logger2.log("TaskCompleteListener", "Fetching sign-in token failed: " + task.getException(), LogLevel.CRITICAL);
                    if (handler.view != null) handler.view.showMessage("LOGIN_ERR_NO_CONNECTION");
                    break;
                }
                Object result = task.getResult();
                Intrinsics.checkNotNull(result);
                String token = ((GetTokenResult)result).getToken();
                Intrinsics.checkNotNull(token);
                handler.sendAuthRequest(loginType, token);
        }

    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception propagates without being
        // declared or wrapped.
        throw (T) thrown;
    }
}
