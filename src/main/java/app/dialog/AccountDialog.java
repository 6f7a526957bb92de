package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirmation dialog posted to the UI thread: title and message, the confirming button with its
 * listener, and Cancel with the other (null closes the dialog).
 */
public final class AccountDialog implements Runnable {
    public final Activity activity;
    public final String message;
    public final String title;
    public final DialogInterface.OnClickListener cancelListener;
    public final String okText;
    public final DialogInterface.OnClickListener okListener;

    public AccountDialog(Activity activity, String message, String title, DialogInterface.OnClickListener cancelListener,
                         String okText, DialogInterface.OnClickListener okListener) {
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.cancelListener = cancelListener;
        this.okText = okText;
        this.okListener = okListener;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }
}
