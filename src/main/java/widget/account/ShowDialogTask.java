package widget.account;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Shows a confirmation dialog on the UI thread: title, message, an optional negative button that only closes it, and the positive button's listener. */
public final class ShowDialogTask implements Runnable {
    public final Activity activity;
    public final String title;
    public final String message;
    public final String negative;
    public final String positive;
    public final DialogInterface.OnClickListener listener;

    public ShowDialogTask(Activity activity, String title, String message, String negative, String positive, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.negative = negative;
        this.positive = positive;
        this.listener = listener;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positive, listener);
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }
}
