/*
 * Reacts to a finished Firebase task for the sign-up screen, with the int given at construction
 * choosing the handler. Action 0 handles account creation. On success it logs a sign_up event and
 * requests the new user's ID token, which an IdTokenListener with action 1 handles. On failure it
 * picks a message by exception type, logs only unexpected errors, empties all four form fields and
 * hides progress. Any other action shows a message and returns to sign-in whatever the task's
 * outcome.
 */
package app.nora.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.sylarel.nora.App;
import com.sylarel.nora.signin.SignUpActivity;

import com.google.firebase.auth.FirebaseUser;

import logging.LogLevel;
import logging.Logger2;

import app.ui.AppHelper;

public final class SignUpCompleteListener implements OnCompleteListener
{
    // Selects which handler below this listener runs.
    public final int action;
    public final SignUpActivity signUpActivity;
    
    public SignUpCompleteListener(final SignUpActivity signUpActivity, final int n) {
        this.action = n;
        this.signUpActivity = signUpActivity;
    }
    
    @Override
    public final void onComplete(final Task task) {
        switch (action) {
            default: {
                final SignUpActivity activity = signUpActivity;
                final int initialState = SignUpActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The task's outcome is not read on this path.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "it");
                Toast.makeText(activity, 2132017893, 1).show();
                activity.navigateToSignIn();
                break;
            }
            case 0: {
                final SignUpActivity activity = signUpActivity;
                int initialState = SignUpActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
                if (task.isSuccessful()) {
                    App app = App.instance;
                    // Expected to be the account just created; the check fails if no user is
                    // signed in.
                    final FirebaseUser firebaseUser = AppHelper.getInstance().getAuthenticationHandler().getAuth().getCurrentUser();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(firebaseUser);
                    final FirebaseAnalytics firebaseAnalytics = AppHelper.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("sign_up", new Bundle());
                    }
                    // false means a cached token is returned unless it has expired, rather than
                    // forcing a refresh.
                    final Task tokenTask = firebaseUser.getIdToken(false);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tokenTask, "getIdToken(...)");
                    tokenTask.addOnCompleteListener(new IdTokenListener(1, firebaseUser, activity));
                }
                else {
                    final Exception exception = task.getException();
                    // Exception types are tested in this order; anything not matched falls to the
                    // generic message.
                    if (exception instanceof FirebaseAuthWeakPasswordException) {
                        Toast.makeText(activity, activity.getResources().getString(2132017827), 0).show();
                    }
                    else if (exception instanceof FirebaseAuthUserCollisionException) {
                        Toast.makeText(activity, activity.getResources().getString(2132017822), 0).show();
                    }
                    else if (exception instanceof FirebaseTooManyRequestsException) {
                        Toast.makeText(activity, activity.getResources().getString(2132017894), 1).show();
                    }
                    else {
                        // Only this generic branch writes to the log, at the critical level.
                        Logger2.log("SignUpActivity", "signInWithEmail failure " + task.getException(), LogLevel.CRITICAL);
                        Toast.makeText(activity, activity.getResources().getString(2132017893), 1).show();
                    }
                    final TextView emailTv = activity.emailField;
                    if (emailTv == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emailTv");
                        throw null;
                    }
                    // Every failure empties all four fields, so even a weak-password error makes
                    // the user re-enter email and name.
                    emailTv.setText("");
                    final TextView nameTv = activity.fullNameField;
                    if (nameTv == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("nameTv");
                        throw null;
                    }
                    nameTv.setText("");
                    final TextView passwordTv = activity.passwordField;
                    if (passwordTv == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                        throw null;
                    }
                    passwordTv.setText("");
                    final TextView confirmPasswordTv = activity.confirmPasswordField;
                    if (confirmPasswordTv == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordTv");
                        throw null;
                    }
                    confirmPasswordTv.setText("");
                    // Hides the progress shown by SignUpClickListener; the success path leaves
                    // progress as it is.
                    activity.setProgressVisible(false);
                }
                break;
            }
        }
    }
}
