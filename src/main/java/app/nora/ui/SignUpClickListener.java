/*
 * Handles the sign-up screen's buttons: action 0 validates the form and, once every check passes,
 * creates a Firebase account from the entered email and password; any other action switches to
 * sign-in. Checks run as email, name, then password, and stop at the first failure. An email or
 * name failure only moves focus to that field. A password failure shows its message through the
 * presenter where one applies, empties both password fields and, except on a mismatch, refocuses
 * the password field. Success shows progress and passes the result to a SignUpCompleteListener
 * with action 0.
 */
package app.nora.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.FirebaseAuth;
import com.sylarel.nora.App;
import com.sylarel.nora.signin.SignUpActivity;

import java.util.regex.Pattern;

import app.account.AuthenticationHandler;
import app.ui.AppHelper;

import app.auth.AuthPresenter;

public final class SignUpClickListener implements View.OnClickListener
{
    // Selects which handler below this listener runs.
    public final int action;
    /**
     * Its form fields may be null before setup; every read checks them and throws an
     * uninitialized-property error instead of a bare NullPointerException.
     */
    public final SignUpActivity signUpActivity;
    
    public SignUpClickListener(final SignUpActivity signUpActivity, final int n) {
        this.action = n;
        this.signUpActivity = signUpActivity;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0: {
                final SignUpActivity activity = signUpActivity;
                int initialState = SignUpActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                final EditText emailTv = activity.emailField;
                if (emailTv == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emailTv");
                    // Never reached, since the call above always throws; it only ends the path.
                    throw null;
                }
                final String string = emailTv.getText().toString();
                final AuthPresenter authPresenter = activity.authPresenter;
                // Email is checked first; a failure moves focus to the email field and clears
                // nothing.
                if (!authPresenter.validateEmail(string, false)) {
                    final View emailTv2 = activity.emailField;
                    if (emailTv2 != null) {
                        emailTv2.requestFocus();
                        break;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emailTv");
                    throw null;
                }
                else {
                    final EditText nameTv = activity.fullNameField;
                    if (nameTv == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("nameTv");
                        throw null;
                    }
                    // The name is checked only after the email has passed.
                    if (!authPresenter.validateName(nameTv.getText().toString(), false)) {
                        final View nameTv2 = activity.fullNameField;
                        if (nameTv2 != null) {
                            nameTv2.requestFocus();
                            break;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("nameTv");
                        throw null;
                    }
                    else {
                        final EditText passwordTv = activity.passwordField;
                        if (passwordTv == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                            throw null;
                        }
                        final String string2 = passwordTv.getText().toString();
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string2, "password");
                        // Password checks in order: empty gives one message, a validatePassword
                        // failure gives no message here, fewer than 8 chars gives the length
                        // message, and no pattern match gives another; each of these then runs the
                        // clearing at the end of this block.
                        final boolean b = string2.length() == 0;
                        // Messages are loaded through the presenter's context rather than the
                        // activity.
                        final Context context = (Context) authPresenter.context;
                        if (b) {
                            final String string3 = context.getString(2132017825);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                            authPresenter.showError(string3, false);
                        }
                        else if (authPresenter.validatePassword(string2, false)) {
                            // The length counts UTF-16 chars, so exactly 8 passes, e.g.
                            // "abcdefgh", while "abcdefg" with 7 shows the length message.
                            if (string2.length() < 8) {
                                final String string4 = context.getString(2132017827);
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                                authPresenter.showError(string4, false);
                            }
                            else {
                                // find() accepts a match anywhere in the password; the whole
                                // string need not match.
                                if (((Pattern) authPresenter.passwordPattern).matcher(string2).find()) {
                                    final EditText passwordTv2 = activity.passwordField;
                                    if (passwordTv2 == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                                        throw null;
                                    }
                                    // Read again from the field; this is the same text as string2
                                    // unless the field changed in between.
                                    final String string5 = passwordTv2.getText().toString();
                                    final EditText confirmPasswordTv = activity.confirmPasswordField;
                                    if (confirmPasswordTv == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordTv");
                                        throw null;
                                    }
                                    final String string6 = confirmPasswordTv.getText().toString();
                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string5, "password");
                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string6, "confirmPassword");
                                    // Exact, case-sensitive comparison: "Secret12" against
                                    // "secret12" counts as a mismatch.
                                    if (!string5.equals(string6)) {
                                        final String string7 = context.getString(2132017510);
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                                        authPresenter.showError(string7, false);
                                        final EditText passwordTv3 = activity.passwordField;
                                        if (passwordTv3 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                                            throw null;
                                        }
                                        // A mismatch empties both fields and breaks early, so the
                                        // refocus step at the end of this block does not run.
                                        passwordTv3.getText().clear();
                                        final EditText confirmPasswordTv2 = activity.confirmPasswordField;
                                        if (confirmPasswordTv2 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordTv");
                                            throw null;
                                        }
                                        confirmPasswordTv2.getText().clear();
                                        final EditText passwordTv4 = activity.passwordField;
                                        if (passwordTv4 != null) {
                                            passwordTv4.getText().clear();
                                            break;
                                        }
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                                        throw null;
                                    }
                                    else {
                                        // Progress is shown before the asynchronous call;
                                        // SignUpCompleteListener hides it again on failure.
                                        activity.setProgressVisible(true);
                                        App app = App.instance;
                                        final AuthenticationHandler authenticationHandler = AppHelper.getInstance().getAuthenticationHandler();
                                        final EditText emailTv3 = activity.emailField;
                                        if (emailTv3 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emailTv");
                                            throw null;
                                        }
                                        // Only the normalized copy is sent; the text in the email
                                        // field stays as typed.
                                        final String email = AuthPresenter.normalizeEmail(emailTv3.getText().toString());
                                        final EditText passwordTv5 = activity.passwordField;
                                        if (passwordTv5 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                                            throw null;
                                        }
                                        final String string8 = passwordTv5.getText().toString();
                                        final FirebaseAuth auth = authenticationHandler.getAuth();
                                        auth.getClass();
                                        // checkNotEmpty throws if either string is null or empty;
                                        // the password cannot be empty here because of the earlier
                                        // length checks.
                                        Preconditions.checkNotEmpty(email);
                                        Preconditions.checkNotEmpty(string8);
                                        // The activity-scoped overload removes the listener when
                                        // the activity stops, so a late result does not reach a
                                        // stopped screen.
                                        auth.createUserWithEmailAndPassword(email, string8).addOnCompleteListener(activity, new SignUpCompleteListener(activity, 0));
                                        break;
                                    }
                                }
                                else {
                                    final String string9 = context.getString(2132017826);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                                    authPresenter.showError(string9, false);
                                }
                            }
                        }
                        // Reached after every password failure except the mismatch, including a
                        // validatePassword failure that showed no message here.
                        final EditText passwordTv5 = activity.passwordField;
                        if (passwordTv5 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                            throw null;
                        }
                        passwordTv5.getText().clear();
                        final EditText confirmPasswordTv3 = activity.confirmPasswordField;
                        if (confirmPasswordTv3 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordTv");
                            throw null;
                        }
                        confirmPasswordTv3.getText().clear();
                        final View passwordTv6 = activity.passwordField;
                        if (passwordTv6 != null) {
                            passwordTv6.requestFocus();
                            break;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("passwordTv");
                        throw null;
                    }
                }
            }
            // Any action other than 0 goes to the sign-in screen without reading the form.
            default: {
                final SignUpActivity activity = signUpActivity;
                int initialState = SignUpActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.navigateToSignIn();
                break;
            }
        }
    }
}
