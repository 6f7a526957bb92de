package com.sylarel.nora;

import app.account.AuthenticationHandler;
import app.core.MetricKey;
import app.core.SharedPrefs;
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

import actions.DelayedAction;

import compat.ActivityRef;

import io.sentry.c_2;
import io.sentry.util.f_2;

import java.util.LinkedHashMap;

import splash.SplashScreen;

import splashcompat.SplashScreenCompat31;

public final class LandingActivity extends ActivityRef {
    public static final int STABLE;

    static {
        STABLE = 0;
    }

    /**
     * Signed-out users go to MainActivity or OnboardingActivity. Signed-in users are routed by
     * their stored device type.
     */
    public final void routeToStartScreen() {
        Intent intent;
        App app = App.instance;
        AppHelper.getInstance().getAccountHandler();
        if (!AuthenticationHandler.isAuthenticated() && !AppHelper.getInstance().getAccountHandler().loggedIn) {
            LinkedHashMap cache = SharedPrefs.cache;
            // Defaults to false, so a missing flag sends the user to onboarding.
            boolean onboardingComplete = SharedPrefs.getBoolean2(MetricKey.APP_INFO, "onboardingComplete", false);
            if (onboardingComplete) {
                intent = new Intent(LandingActivity.this, MainActivity.class);
            } else {
                intent = new Intent(LandingActivity.this, OnboardingActivity.class);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Skips the device-type routing below, which assumes a signed-in user.
            return; // Exit, we are routing to another activity.
        }



        Intent activityToLaunch;
        // Routing depends on enum ordinals (1 is monitor, 2 is camera, anything else is setup).
        // Reordering the device type enum changes where users land.
        switch (c_2.h().deviceType.ordinal()) {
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

        activityToLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityToLaunch);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashScreen splashScreen;

        if (Build.VERSION.SDK_INT >= 31) {
            splashScreen = new SplashScreenCompat31(this);
        } else {
            splashScreen = new SplashScreen(this);
        }
        // The splash is installed before super.onCreate so it is in place before the activity's
        // own setup.
        splashScreen.install();
        super.onCreate(savedInstanceState);

        splashScreen.setKeepOnScreenCondition(new f_2(14));

        // Posted on the main looper with a 500 ms delay, so the action runs after onCreate has
        // returned.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 17), 500);
    }

}
