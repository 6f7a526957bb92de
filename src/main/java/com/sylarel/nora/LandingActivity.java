/*
 * Shows the splash screen and posts a DelayedAction to the main looper 500 ms after creation.
 * routeToStartScreen picks the next screen. A user with neither a cookie nor a logged-in flag goes
 * to MainActivity if onboarding is marked complete, or to onboarding if not. Anyone else goes to
 * the screen for the stored device role. This activity finishes on both paths.
 */
package com.sylarel.nora;

import app.account.AuthenticationHandler;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.device.LocalDevice;
import app.ui.AppHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.onboarding.OnboardingActivity;
import com.sylarel.nora.signin.DeviceSetupActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import app.callbacks.SimpleCallback;
import app.common.DelayedAction;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;

public final class LandingActivity extends AppCompatActivity {
    public static final int STABLE;

    static {
        STABLE = 0;
    }

    public final void routeToStartScreen() {
        Intent intent;
        App app = App.instance;
        AppHelper.getInstance().getAuthenticationHandler();
        // Both checks must fail for the signed-out path, so a cookie alone or a logged-in flag
        // alone falls through to the role switch below.
        if (!AppHelper.getInstance().getAuthenticationHandler().hasCookie() && !AppHelper.getInstance().getAuthenticationHandler().getLoggedIn()) {
            LinkedHashMap<MetricKey, SharedPreferences> cache = SharedPrefs.stores;
            // The default of false means a missing flag sends the user to onboarding.
            boolean onboardingComplete = SharedPrefs.getBoolean2(MetricKey.APP_INFO, "onboardingComplete", false);
            if (onboardingComplete) {
                intent = new Intent(LandingActivity.this, MainActivity.class);
            } else {
                intent = new Intent(LandingActivity.this, OnboardingActivity.class);
            }

            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task
            // instead of stacking a new one on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            // Called after finish so this exit and the next entry use the platform fades. The role
            // path below sets no transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return; // Exit, we are routing to another activity.
        }



        Intent activityToLaunch;
        // Chosen by the enum's ordinal: 1 opens MonitorActivity, 2 opens CameraActivity, and any
        // other ordinal, including 0, goes to device setup.
        switch (LocalDevice.get().getRole().ordinal()) {
            case 1:
                activityToLaunch = new Intent(this, MonitorActivity.class);
                break;
            case 2:
                activityToLaunch = new Intent(this, CameraActivity.class);
                break;
            default:
                activityToLaunch = new Intent(this, DeviceSetupActivity.class);
                break;
        }

        // NEW_TASK with CLEAR_TOP, unlike the signed-out path, which uses SINGLE_TOP instead of
        // NEW_TASK.
        activityToLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityToLaunch);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashScreen splashScreen;

        // installSplashScreen picks the API 31 splash or the compat one itself. The splash is
        // installed before super.onCreate so it is in place before the activity's own setup.
        splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        splashScreen.setKeepOnScreenCondition(new SimpleCallback(14));

        // The action is posted to the main looper, so it runs on the UI thread half a second after
        // onCreate returns.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 17), 500);
    }

}
