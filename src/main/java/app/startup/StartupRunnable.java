package app.startup;

import android.app.Activity;
import android.widget.Toast;

import com.sylarel.nora.R;

/** Runs on the UI thread of a main screen. Kind 4: the server never answered an access change. */
public final class StartupRunnable implements Runnable {
    private final Activity activity;
    private final int kind;

    public StartupRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) Toast.makeText(activity, R.string.user_access_failed, Toast.LENGTH_LONG).show();
    }
}
