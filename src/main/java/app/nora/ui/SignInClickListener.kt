/*
 * Handles clicks on the sign-in screen, choosing its behaviour from the integer action fixed at
 * construction. Action 0 opens password reset, 1 opens sign-up, and any other value tries an email
 * and password sign-in. That sign-in path hides the keyboard, checks connectivity, then normalizes
 * and validates the input. Only then does it show progress and pass the Firebase result to a
 * TaskCompletionListener bound to the same activity.
 */
package app.nora.ui

import app.ui.AppHelper as AppProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.auth.FirebaseAuth
import com.sylarel.nora.R
import com.sylarel.nora.signin.ResetPasswordActivity
import com.sylarel.nora.signin.SignInActivity
import com.sylarel.nora.signin.SignUpActivity
import app.settings.TaskCompletionListener
import app.auth.AuthPresenter
import java.util.Locale

/**
 * Each button gets its own instance, and the action value is the only thing that separates their
 * behaviour.
 */
class SignInClickListener(
    val activity: SignInActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.startActivity(
                    Intent(activity, ResetPasswordActivity::class.java),
                )
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // The sign-in activity stays open, so pressing back from the reset screen returns
                // here.
                return
            }

            1 -> {
                activity.startActivity(Intent(activity, SignUpActivity::class.java))
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // Finishing means the sign-in screen is not left underneath sign-up.
                activity.finish()
                return
            }

            else -> {
                // Hide the keyboard; any failure (e.g. nothing focused) is ignored
                try {
                    val inputMethodManager = activity.getSystemService("input_method") as InputMethodManager
                    val currentFocus = activity.currentFocus!!
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                } catch (e: Exception) {
                }
                // The app's own connection state is checked first; the no-connection message
                // appears only if the system also reports no connected network.
                if (!AppProvider.getInstance().communicationManager.getConnectionState().connected) {
                    val systemService =
                        AppProvider.getInstance().applicationContext.getSystemService("connectivity") as ConnectivityManager
                    val activeNetworkInfo = systemService.activeNetworkInfo
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        activity.showMessage("LOGIN_ERR_NO_CONNECTION")
                    }
                    // Progress is hidden in both cases, so an earlier spinner cannot stay visible.
                    activity.setProgressVisible(false)
                } else {
                    val authPresenter: AuthPresenter = activity.authPresenter
                    // A missing field yields the text "null", as String.valueOf does
                    val lowerCase = activity.emailField?.text.toString().lowercase(Locale.ROOT)
                    val replace = lowerCase.replace(" ", "")
                    val email = AuthPresenter.normalizeEmail(replace)
                    val password = activity.passwordField?.text.toString()
                    // An invalid email returns before progress is shown and moves focus back to
                    // the email field.
                    if (!authPresenter.validateEmail(email, false)) {
                        activity.emailField?.requestFocus()
                        return
                    }
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    if (password.length == 0) {
                        Toast.makeText(activity, activity.getString(R.string.password_cannot_be_empty), 0)
                            .show()
                        return
                    }
                    activity.setProgressVisible(true)
                    val firebaseAuth: FirebaseAuth =
                        AppProvider.getInstance().authenticationHandler.auth
                    // checkNotEmpty throws IllegalArgumentException on an empty string; the checks
                    // above already reject an empty password.
                    Preconditions.checkNotEmpty(email)
                    Preconditions.checkNotEmpty(password)
                    // Because the listener is registered with the activity, it is detached when
                    // that activity stops.
                    firebaseAuth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(
                            activity,
                            TaskCompletionListener(
                                activity,
                                5,
                            ) as OnCompleteListener<AuthResult>,
                        )
                }
            }
        }
    }
}
