/*
 * Runnables that act on an activity's progress indicators or offline notice, with the behaviour
 * fixed by which constructor built them. The one-argument constructor gives kind 0, (boolean,
 * activity) gives kind 1, and (activity, boolean) gives kind 2. Kind 0 hides, dismisses and clears
 * the progress dialog. Kind 1 fades the progress overlay in or out. Kind 2 shows a short
 * device-offline snackbar.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.sylarel.nora.R;
import com.sylarel.nora.monitor.MonitorActivity;

import app.animation.VisibilityAnimatorListener;

public final class DialogRunnable implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final boolean show;

    public DialogRunnable(BaseActivity baseActivity) {
        this.kind = 0;
        this.activity = baseActivity;
        this.show = false;
    }

    public DialogRunnable(boolean z, BaseActivity baseActivity) {
        this.kind = 1;
        this.show = z;
        this.activity = baseActivity;
    }

    public DialogRunnable(BaseActivity baseActivity, boolean z) {
        this.kind = 2;
        this.activity = baseActivity;
        this.show = z;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0:
                Dialog dialog = baseActivity.getProgressDialog();
                dialog.hide();
                Dialog dialog2 = baseActivity.getProgressDialog();
                dialog2.dismiss();
                baseActivity.setProgressDialog(null);
                if (this.show) {
                    baseActivity.setProgressDialog(
                            new ProgressDialog(baseActivity));
                    baseActivity.getProgressDialog().show();
                    return;
                }
                return;
            case 1:
                boolean z = this.show;
                int i = z ? 0 : 8;
                View view = baseActivity.getProgressOverlay();
                // When the overlay already has the target visibility, nothing is animated, so
                // repeated posts with the same flag do nothing.
                if (view.getVisibility() != i) {
                    View view2 = baseActivity.getProgressOverlay();
                    boolean z2 = i == 0;
                    float f = z ? 0.6f : 0.0f;
                    // A fade-in starts from alpha 0; a fade-out starts from whatever alpha the
                    // overlay has now.
                    if (z2) {
                        view2.setAlpha(0.0f);
                    }
                    // The overlay is made visible in both directions so that a fade-out can be
                    // seen; the target visibility i is handed to the listener.
                    view2.setVisibility(0);
                    // Example: show true gives i 0 and f 0.6, so alpha goes from 0 to 0.6 over 200
                    // ms; show false animates alpha to 0.
                    view2.animate().setDuration(200).alpha(z2 ? f : 0)
                            .setListener(new VisibilityAnimatorListener(view2, i));
                    return;
                }
                return;
            default:
                // The snackbar appears only when show is true, the activity is resumed, and the
                // activity is not a MonitorActivity.
                if (baseActivity.getResumed() && this.show) {
                    boolean z3 = baseActivity instanceof MonitorActivity;
                    if (z3) {
                        return;
                    }
                    Snackbar.make(
                                    baseActivity.findViewById(android.R.id.content),
                                    baseActivity.getString(R.string.device_offline_message),
                                    -1)
                            .show();
                    return;
                }
                return;
        }
    }
}
