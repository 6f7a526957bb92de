package app.nora.ui;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import app.ui.AppHelper;
import app.ui.BaseActivity;
import app.ui.LoginType;

/**
 * Kind 1: the new account's ID token arrived after sign-up; the app logs in to the server with it
 * as a password login. Without a token the screen reports a failed sign-in.
 */
public final class IdTokenListener implements OnCompleteListener<GetTokenResult> {
    public final int kind;
    public final FirebaseUser user;
    public final Activity activity;

    public IdTokenListener(int kind, FirebaseUser user, Activity activity) {
        this.kind = kind;
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        if (task.isSuccessful() && task.getResult().getToken() != null) {
            AppHelper.getInstance().getAuthenticationHandler().sendAuthRequest(LoginType.PASSWORD, task.getResult().getToken());
        } else {
            ((BaseActivity) activity).showMessage("LOGIN_ERR_INVALID_CREDENTIALS");
        }
    }
}
