package app.useraccess;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;

/** Shows the server's error for a user-access change in a dialog with an OK button (run on the UI thread). */
public final class ErrorDialogRunnable implements Runnable {
    private final Activity activity;
    private final String title;
    private final String message;

    public ErrorDialogRunnable(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
