/*
 * Runnable whose kind picks one of two actions on an activity. Kind 0 hides the progress
 * indicator. Then, only from the main, sign-in, sign-up, QR pairing, password reset, device-limit
 * or onboarding screens, it opens the screen that matches the local device's role and finishes the
 * current one. Any other kind shows a short "been a while" snackbar.
 */
package app.ui;

import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.sylarel.nora.App;
import app.device.LocalDevice;
import com.sylarel.nora.MainActivity;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.onboarding.OnboardingActivity;
import com.sylarel.nora.signin.DeviceLimitActivity;
import com.sylarel.nora.signin.DeviceSetupActivity;
import com.sylarel.nora.signin.ResetPasswordActivity;
import com.sylarel.nora.signin.SignInActivity;
import com.sylarel.nora.signin.SignInQRPairingActivity;
import com.sylarel.nora.signin.SignUpActivity;

public final class NavigationRunnable implements Runnable {
    public final int kind;
    public final BaseActivity activity;

    public NavigationRunnable(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        Intent intent;
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0:
                baseActivity.setProgressVisible(false);
                // On any activity outside this list, only the progress indicator is hidden and no
                // navigation happens.
                if (!(baseActivity instanceof MainActivity) &&
                        !(baseActivity instanceof SignInActivity) &&
                        !(baseActivity instanceof SignUpActivity) &&
                        !(baseActivity instanceof SignInQRPairingActivity) &&
                        !(baseActivity instanceof ResetPasswordActivity) &&
                        !(baseActivity instanceof DeviceLimitActivity) &&
                        !(baseActivity instanceof OnboardingActivity)) {
                    return;
                }
                App app = App.instance;
                int ordinal = LocalDevice.get().getRole().ordinal();
                // Role ordinal 1 opens MonitorActivity and 2 opens CameraActivity; any other
                // ordinal, including 0, opens DeviceSetupActivity.
                if (ordinal != 1) {
                    intent =
                            ordinal != 2
                                    ? new Intent(baseActivity, DeviceSetupActivity.class)
                                    : new Intent(baseActivity, CameraActivity.class);
                } else {
                    intent = new Intent(baseActivity, MonitorActivity.class);
                }
                intent.setFlags(268468224);
                baseActivity.startActivity(intent);
                // finish() follows startActivity so the current screen closes as the role's screen
                // opens.
                baseActivity.finish();
                return;
            default:
                // Skipped when the activity is not resumed or is a monitor or camera screen, so
                // the notice shows only on other screens in the foreground.
                if (!baseActivity.getResumed() ||
                        (baseActivity instanceof MonitorActivity) ||
                        (baseActivity instanceof CameraActivity)) {
                    return;
                }
                Snackbar.make(
                                baseActivity.findViewById(android.R.id.content),
                                baseActivity.getString(R.string.been_a_while_message),
                                -1)
                        .show();
                return;
        }
    }
}
