/*
 * One object serves as both a Runnable and an activity-result callback, and kind decides which
 * path does any work. run acts only for 20, onActivityResult only for 10, and any other kind
 * leaves both as no-ops. target is cast to the screen that its kind expects, so a mismatched
 * pairing throws ClassCastException.
 */
package callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.sylarel.nora.MainActivity;
import com.sylarel.nora.onboarding.OnboardingActivity;

import app.core.MetricKey;
import app.core.SharedPrefs;
import app.settings.TaskCompletionListener;
import app.ui.AppHelper;

/**
 * Screen callbacks, told apart by kind: 10 takes MainActivity's Google sign-in result, 20 ends
 * onboarding from its last page.
 */
public final class ActivityCallback implements Runnable, ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int kind;

    public ActivityCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 20) {
            OnboardingActivity activity = (OnboardingActivity) target;
            // Without analytics, only the event is skipped; the flag is still saved and the
            // navigation still happens.
            FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
            if (analytics != null) {
                analytics.logEvent("completed_onboarding", null);
            }
            // LandingActivity reads this flag: the next start goes straight to MainActivity.
            SharedPrefs.putBoolean2(MetricKey.APP_INFO, "onboardingComplete", true);
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing takes onboarding off the back stack, so going back from MainActivity does
            // not return to it.
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind != 10) {
            return;
        }
        MainActivity activity = (MainActivity) target;
        try {
            // getResult throws ApiException when the Google sign-in task failed, which sends
            // control to the catch below.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            FirebaseAuth auth = AppHelper.getInstance().getAuthenticationHandler().getAuth();
            // Signed in to Firebase with the Google token, the app logs in to the server with the
            // Firebase ID token (TaskCompletionListener's Google login).
            auth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                    .addOnCompleteListener(activity, task -> {
                        // A successful task with no current user is still treated as invalid
                        // credentials.
                        if (task.isSuccessful() && auth.getCurrentUser() != null) {
                            // With forceRefresh false, a cached ID token is reused while it is
                            // still valid.
                            auth.getCurrentUser().getIdToken(false).addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener) new TaskCompletionListener());
                        } else {
                            activity.showMessage("LOGIN_ERR_INVALID_CREDENTIALS");
                        }
                    });
        } catch (ApiException e) {
            // A Google sign-in failure only hides the progress indicator and shows no message,
            // unlike a failed Firebase sign-in.
            activity.setProgressVisible(false);
        }
    }
}
