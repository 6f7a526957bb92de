package messages

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows [message] in a dialog titled [title] with an OK button; run it on the UI thread. */
class ErrorMessageRunnable(private val activity: Activity, private val message: String, private val title: String) : Runnable {
    override fun run() {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
