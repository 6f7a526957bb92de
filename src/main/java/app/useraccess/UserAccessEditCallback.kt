/*
 * Handles the server reply to a user-access edit made from UserAccessEditActivity. A timeout only
 * hides the progress indicator. A response hides it, then shows an error dialog if the JSON has
 * "error" and a toast if it has "success". Both can appear for one reply. The two kind branches
 * differ only in the number passed to the toast runnable: 0 for kind 0 and 1 for any other kind.
 */
package app.useraccess

import app.errors.ErrorMessage
import app.net.ResponseCallback as TimeoutCallback
import com.sylarel.nora.R
import com.sylarel.nora.device.userAccess.UserAccessEditActivity
import app.useraccess.ErrorDialogRunnable
import org.json.JSONObject

/**
 * Any kind other than 0 takes the else branch, so kind 5 behaves like kind 1.
 */
class UserAccessEditCallback(val activity: UserAccessEditActivity, val kind: Int) : TimeoutCallback(5000) {
    override fun onTimeout() {
        when (kind) {
            0 -> activity.setProgressVisible(false)
            else -> activity.setProgressVisible(false)
        }
    }

    override fun onResponse(vararg obj: Any?) {
        when (kind) {
            0 -> {
                activity.setProgressVisible(false)

                // The response must be a JSONObject in the first argument, or this cast throws.
                val json = obj[0] as JSONObject
                if (json.has("error")) {
                    val title = activity.getString(R.string.EC_error_title)
                    var str = json.getString("error")
                    try {
                        // valueOf throws IllegalArgumentException for a name that is not an
                        // ErrorMessage constant, and the catch below handles that case.
                        val errMessage = ErrorMessage.valueOf(str)
                        // A value of -1 means the constant has no string resource, so the server's
                        // code string is shown unchanged.
                        if (errMessage.value != -1) {
                            str = activity.getString(errMessage.value)
                        }
                    } catch (e: IllegalArgumentException) {
                        // unknown error codes are shown as sent by the server
                    }
                    activity.runOnUiThread(ErrorDialogRunnable(activity, title, str))
                }

                // This is checked independently of "error", so a reply with both keys shows both
                // the dialog and the toast.
                if (json.has("success")) {
                    activity.runOnUiThread(UserAccessEditToastRunnable(activity, 0))
                }
            }

            else -> {
                activity.setProgressVisible(false)

                val json = obj[0] as JSONObject
                if (json.has("error")) {
                    val title = activity.getString(R.string.EC_error_title)
                    var str = json.getString("error")
                    try {
                        val errMessage = ErrorMessage.valueOf(str)
                        if (errMessage.value != -1) {
                            str = activity.getString(errMessage.value)
                        }
                    } catch (e: IllegalArgumentException) {
                        // unknown error codes are shown as sent by the server
                    }
                    activity.runOnUiThread(ErrorDialogRunnable(activity, title, str))
                }

                if (json.has("success")) {
                    // The only difference from kind 0 is this toast variant, 1 instead of 0.
                    activity.runOnUiThread(UserAccessEditToastRunnable(activity, 1))
                }
            }
        }
    }
}
