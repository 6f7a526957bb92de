/*
 * Runnable that reports an error message on an activity, chosen by kind. Kind 0 hides the progress
 * indicator, then shows the message in an alert dialog on an auth screen, or signs out and
 * restarts on any other screen. Any other kind shows the message in a snackbar.
 */
package app.ui;

import android.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.sylarel.nora.R;

public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final String message;

    public ErrorRunnable(BaseActivity baseActivity, String str, int i) {
        this.kind = i;
        this.activity = baseActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0:
                baseActivity.setProgressVisible(false);
                if (baseActivity.isAuthScreen()) {
                    new AlertDialog.Builder(baseActivity)
                            .setTitle(R.string.error_title)
                            .setMessage(this.message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                // On a non-auth screen the message itself is never shown; only the sign-out and
                // restart run.
                if (baseActivity.isAuthScreen()) {
                    return;
                }
                baseActivity.signOutAndRestart();
                return;
            default:
                Snackbar.make(baseActivity.findViewById(android.R.id.content), this.message, 0)
                        .show();
                return;
        }
    }
}
