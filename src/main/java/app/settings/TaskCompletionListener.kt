package app.settings

import android.content.Intent
import android.os.Handler
import android.widget.Toast
import app.account.TokenResult
import app.base.AppStateTracker
import app.base.Logger2
import app.intents.IntentTasks
import app.intents.ResultHolder
import app.logging.LogLevel
import app.review.ReviewPromptInfo
import app.review.ReviewResultReceiver
import app.session.SessionData
import app.tasks2.TaskRunnable
import app.ui.AppHelper
import app.ui.LoginType
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.sylarel.nora.R
import com.sylarel.nora.signin.ResetPasswordActivity
import com.sylarel.nora.signin.SignInActivity
import java.util.concurrent.ScheduledFuture

/**
 * The payload's type is set by kind: 0 a settings fragment, 1 an Intent, 2 a ResultHolder, 3 a
 * ScheduledFuture, 4 and 5 activities, and anything else a LoginType. A mismatch throws
 * ClassCastException.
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
                        val reviewInfo: ReviewPromptInfo = task.result as ReviewPromptInfo
                        var flow: Task<Void?>? = null
                        // A no-op review info completes at once with null, so the same follow-up
                        // listener runs on both paths.
                        if (reviewInfo.isNoOp) {
                            flow = Tasks.forResult(null)
                        } else {
                            val intent: Intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                            intent.putExtra("confirmation_intent", reviewInfo.pendingIntent)
                            intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
                            val taskCompletionSource: TaskCompletionSource<Void?> = TaskCompletionSource()
                            // The review dialog activity completes taskCompletionSource through
                            // this receiver, and its task becomes the flow.
                            intent.putExtra("result_receiver", ReviewResultReceiver(it.handler as Handler, taskCompletionSource))
                            activity.startActivity(intent)
                            flow = taskCompletionSource.task
                        }
                        // If reviewManager is null, no follow-up listener is attached.
                        flow
                    }?.addOnCompleteListener(TaskCompleteListener(0))
                } else {
                    val toast = Toast.makeText(fragment.mContext, R.string.unknown_error, Toast.LENGTH_LONG)
                    fragment.toast = toast
                    toast?.show()
                }
            }

            1 -> IntentTasks.complete(payload as Intent)
            2 -> (payload as ResultHolder).taskSource.trySetResult(null)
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
                    val user = AppHelper.getInstance().authenticationHandler.auth.f
                    (user?.let {
                        FirebaseAuth.getInstance(AppStateTracker.getApp((it as SessionData).appName))
                            .e(it, false)
                    })!!.addOnCompleteListener(TaskCompleteListener(3))

                } else {
                    if (task.exception is FirebaseAuthInvalidUserException) {
                        // A disabled account gets its own message, and other invalid-user errors
                        // count as bad credentials.
                        if ((task.exception as FirebaseAuthInvalidUserException).a == "ERROR_USER_DISABLED") {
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
                // A failed task throws when its result is read. The token must be non-null.
                val result = task.result!!
                val tokenResult = result as TokenResult
                AppHelper.getInstance().authenticationHandler.sendAuthRequest(payload as LoginType, tokenResult.token!!)
            }
        }
    }
}
