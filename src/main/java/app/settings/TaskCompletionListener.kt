package app.settings

import android.widget.Toast
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.auth.GetTokenResult as TokenResult
import logging.LogLevel
import logging.Logger2
import app.tasks2.TaskRunnable
import app.ui.AppHelper
import app.ui.LoginType
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.sylarel.nora.R
import com.sylarel.nora.signin.ResetPasswordActivity
import com.sylarel.nora.signin.SignInActivity
import java.util.concurrent.ScheduledFuture

/**
 * The payload's type is set by kind: 0 a settings fragment, 3 a ScheduledFuture, 4 and 5
 * activities, and anything else a LoginType. A mismatch throws ClassCastException.
 */
class TaskCompletionListener(val payload: Any?, val kind: Int) :
    OnCompleteListener<Any?> {

    // Without arguments the listener sends the result as a Google login
    constructor() : this(LoginType.GOOGLE, 6)

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                val fragment = payload as AppSettingsFragment
                if (task.isSuccessful) {
                    fragment.reviewManager?.let {
                        val activity = fragment.requireActivity()
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                        val reviewInfo: ReviewPromptInfo = task.result as ReviewPromptInfo
                        var flow: Task<Void?>? = null
*/
                        // A no-op review info completes at once with null, so the same follow-up
                        // listener runs on both paths.
/*
                        if (reviewInfo.isNoOp) {
                            flow = Tasks.forResult(null)
                        } else {
                            val intent: Intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                            intent.putExtra("confirmation_intent", reviewInfo.pendingIntent)
                            intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
                            val taskCompletionSource: TaskCompletionSource<Void?> = TaskCompletionSource()
*/
                            // The review dialog activity completes taskCompletionSource through
                            // this receiver, and its task becomes the flow.
/*
                            intent.putExtra("result_receiver", ReviewResultReceiver(it.handler as Handler, taskCompletionSource))
                            activity.startActivity(intent)
                            flow = taskCompletionSource.task
                        }
*/
                        // If reviewManager is null, no follow-up listener is attached.
/*
                        flow
                    }?.addOnCompleteListener(TaskCompleteListener(0))
*/
                        val reviewInfo: ReviewInfo = task.result as ReviewInfo
                        // The review flow's task; if reviewManager is null, no follow-up listener
                        // is attached.
                        (it as ReviewManager).launchReviewFlow(activity, reviewInfo)
                    }?.addOnCompleteListener(TaskCompleteListener(0) as OnCompleteListener<Void>)
                } else {
                    val toast = Toast.makeText(fragment.requireContext(), R.string.unknown_error, Toast.LENGTH_LONG)
                    fragment.toast = toast
                    toast?.show()
                }
            }

            // false lets an already running task finish rather than interrupting it.
            3 -> (payload as ScheduledFuture<*>).cancel(false)
            4 -> {
                val activity = payload as ResetPasswordActivity
                // The result is handled on the UI thread, since this callback may not run there.
                activity.runOnUiThread(TaskRunnable(1, task, activity))
            }

            5 -> {
                val activity = payload as SignInActivity
                if (task.isSuccessful) {
                    Logger2.log("SignInActivity", "onCreate signInWithEmail success", LogLevel.INFO)
                    val user = AppHelper.getInstance().authenticationHandler.auth.currentUser
                    (user?.let {
                        it.getIdToken(false)
                    })!!.addOnCompleteListener(TaskCompleteListener(3) as OnCompleteListener<com.google.firebase.auth.GetTokenResult>)

                } else {
                    if (task.exception is FirebaseAuthInvalidUserException) {
                        // A disabled account gets its own message, and other invalid-user errors
                        // count as bad credentials.
                        if ((task.exception as FirebaseAuthInvalidUserException).errorCode == "ERROR_USER_DISABLED") {
                            activity.showMessage("LOGIN_ERR_ACCOUNT_DISABLED")
                        } else {
                            activity.showMessage("LOGIN_ERR_INVALID_CREDENTIALS")
                        }
                    } else if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        activity.showMessage("LOGIN_ERR_INVALID_CREDENTIALS")
                    } else if (task.exception is FirebaseTooManyRequestsException) {
                        activity.showMessage("LOGIN_ERR_TOO_MANY_REQUESTS")
                    } else {
                        // Only unrecognised failures are logged, and they are shown as a
                        // connection problem.
                        Logger2.log("SignInActivity", "onCreate signInWithEmail failure " + task.exception, LogLevel.WARNING)
                        activity.showMessage("LOGIN_ERR_NO_CONNECTION")
                    }
                }
            }

            else -> {
                // A failed task is shown as a connection problem. The token must be non-null.
                if (!task.isSuccessful) {
                    Logger2.log("SignInActivity", "login token failure " + task.exception, LogLevel.WARNING)
                    AppHelper.getInstance().authenticationHandler.view?.showMessage("LOGIN_ERR_NO_CONNECTION")
                    return
                }
                val result = task.result!!
                val tokenResult = result as TokenResult
                AppHelper.getInstance().authenticationHandler.sendAuthRequest(payload as LoginType, tokenResult.token!!)
            }
        }
    }
}
