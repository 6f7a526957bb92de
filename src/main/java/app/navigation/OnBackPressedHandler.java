package app.navigation;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.NavController;

import kotlin.jvm.internal.Intrinsics;

import com.sylarel.nora.MainActivity;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.device.settings.RemoteCameraSettingsActivity;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.signin.DeviceLimitActivity;
import com.sylarel.nora.signin.DeviceSetupActivity;
import com.sylarel.nora.signin.ResetPasswordActivity;
import com.sylarel.nora.signin.SignInActivity;
import com.sylarel.nora.signin.SignUpActivity;

/**
 * Back-press callback chosen by caseIndex. The three-argument constructor passes true to the
 * superclass and the two-argument one passes false. The boolean parameter only selects that
 * constructor.
 */
public final class OnBackPressedHandler extends OnBackPressedCallback {
    public final int caseIndex;
    public final Object target;

    public OnBackPressedHandler(int i, Object obj, boolean z) {
        super(true);
        this.caseIndex = i;
        this.target = obj;
    }

    public OnBackPressedHandler(Object obj, int i) {
        super(false);
        this.caseIndex = i;
        this.target = obj;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.caseIndex) {
            case 0:
                ((NavController) this.target).popBackStack();
                return;
            case 1:
                ((RemoteCameraSettingsActivity) this.target).finish();
                return;
            case 2:
                // Back on the events tab returns to the tab it was opened from.
                androidx.navigation.fragment.NavHostFragment.findNavController((EventsFragment) this.target).popBackStack();
                return;
            case 3:
                Intent intent = new Intent();
                DeviceLimitActivity deviceLimitActivity = (DeviceLimitActivity) this.target;
                // Result code 0 with an empty intent is set before finishing, so the caller
                // receives it.
                deviceLimitActivity.setResult(0, intent);
                deviceLimitActivity.finish();
                return;
            case 4:
                ((DeviceSetupActivity) this.target).finish();
                return;
            case 5:
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) this.target;
                resetPasswordActivity.finish();
                // The transition is set right after finish so it applies to this exit. Cases 6 and
                // 7 use the same pair.
                resetPasswordActivity.overridePendingTransition(17432576, 17432577);
                return;
            case 6:
                SignInActivity signInActivity = (SignInActivity) this.target;
                signInActivity.finish();
                signInActivity.overridePendingTransition(17432576, 17432577);
                return;
            case 7:
                SignUpActivity signUpActivity = (SignUpActivity) this.target;
                signUpActivity.finish();
                signUpActivity.overridePendingTransition(17432576, 17432577);
                return;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 8:
                o0.L_2 fragmentManager = (o0.L_2) this.target;
*/
                // y(true) runs before h.a is read, so the branch sees its effects. When h.a holds,
                // P() handles the press; otherwise g.d() does.
/*
                fragmentManager.y(true);
                if (fragmentManager.h.a) {
                    fragmentManager.P();
                    return;
                } else {
                    fragmentManager.g.d();
                    return;
                }
*/
            case 9:
                ((MainActivity) this.target).finishAffinity();
                return;
            default:
                CameraFragment cameraFragment = (CameraFragment) this.target;
                // While the battery-save screen shows, a press only leaves it and restarts the
                // brightness timer. An unset timer ends in an exception instead.
                if (cameraFragment.isBatterySaveShown()) {
                    cameraFragment.exitBatterySave();
                    CountDownTimer countDownTimer = cameraFragment.screenBrightnessTimer;
                    if (countDownTimer != null) {
                        countDownTimer.start();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("screenBrightnessTimer");
                        throw null;
                    }
                } else if (cameraFragment.lastBackPressMs + 2000 > System.currentTimeMillis()) {
                    // Second back press within two seconds closes the screen
                    cameraFragment.lastBackPressMs = 0L;
                    cameraFragment.requireActivity().finish();
                    return;
                } else {
                    // The first press shows a toast and records its time. The two-second window
                    // counts from this value, and the reset to 0 makes the next press start a new
                    // window.
                    Toast.makeText(cameraFragment.requireActivity(), 2132017936, 0).show();
                    cameraFragment.lastBackPressMs = System.currentTimeMillis();
                    return;
                }
        }
    }
}
