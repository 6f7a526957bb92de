/*
 * Runs the first-launch flow: askForPermissions requests the five permissions in the permissions
 * field, and the outcome either ends onboarding or shows a camera error. From API 23 the request
 * goes to b_2.y and the answer is handled in onRequestPermissionsResult. On older platforms
 * askForPermissions checks the denials itself. Both paths make the same choice: a denied CAMERA
 * permission leads to showCameraPermissionError, and anything else leads to finishOnboarding.
 * finishOnboarding stores the completion flag that onCreate reads to skip the flow on later
 * launches.
 */
package com.sylarel.nora;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.b_2;
import android.widget.Button;

import base.AppHolder;
import base.BaseActivity;
import base.OnboardingClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.widget.FlashMessageView;

import compat.ContextCompat;

import flash.FlashDuration;
import flash.FlashMessage;
import flash.FlashPriority;
import flash.FlashType;

import java.util.ArrayList;
import java.util.Iterator;

import prefs.PrefCategory;
import prefs.Prefs;

import runtime.Intrinsics;

public final class OnboardingActivity extends BaseActivity {
    public static final int INITIAL_STEP = 0;
    /**
     * Only CAMERA decides the outcome; the other entries may be denied and onboarding still
     * finishes.
     */
    public final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};
    /**
     * Bound in onCreate to OnboardingClickListener mode 0; showCameraPermissionError relabels it
     * and rebinds it to mode 1. It is null if the view lookup fails, so every use checks it.
     */
    public Button continueButton;

    public final void askForPermissions() {
        // From API 23 the list goes to b_2.y and nothing more happens here; the same
        // camera-or-finish choice is then made in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            b_2.y(this, permissions);
            return;
        }
        // Below API 23 the denied set comes from getDeniedPermissions. If CAMERA is among them the
        // error is shown; otherwise onboarding ends, even when other permissions were refused.
        final ArrayList arr = getDeniedPermissions(permissions);
        if (!arr.isEmpty() && arr.contains("android.permission.CAMERA")) {
            showCameraPermissionError(arr);

        } else {
            finishOnboarding();
        }
    }

    /**
     * Logs completed_onboarding when analytics exists, sets onboarding_complete_2 in APP_INFO,
     * opens AppActivity and then calls finish so this screen leaves the back stack.
     */
    public final void finishOnboarding() {
        FirebaseAnalytics analytics = AppHolder.getInstance().analytics;
        if (analytics != null) {
            analytics.a(null, "completed_onboarding");
        }
        Prefs.setBoolean(PrefCategory.APP_INFO, "onboarding_complete_2", true);
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    /**
     * Acts only on a CAMERA entry, so a list holding CAMERA once runs the body once. It shows a
     * short, high-priority error flash, logs no_camera_permission, and changes the button's text
     * and listener so the next tap takes the mode 1 path. A missing flash view or button skips
     * only its own step.
     */
    public final void showCameraPermissionError(ArrayList arr) {
        Iterator iterator = arr.iterator();

        while(iterator.hasNext()) {
            String perm = (String)iterator.next();
            if (Intrinsics.areEqual(perm, "android.permission.CAMERA")) {
                if (flashMessageView != null) {
                    FlashMessageView it = flashMessageView;
                    String string = getResources().getString(2132017684);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    FlashType type = FlashType.ERROR;
                    FlashDuration duration = FlashDuration.SHORT;
                    FlashPriority priority = FlashPriority.HIGH;
                    it.show(new FlashMessage(string, type, duration, priority, null));
                }

                FirebaseAnalytics analytics = AppHolder.getInstance().analytics;
                if (analytics != null) {
                    analytics.a(null, "no_camera_permission");
                }
                if (continueButton != null) {
                    continueButton.setText(getString(2132017486));
                }

                if (continueButton != null) {
                    continueButton.setOnClickListener(
                            new OnboardingClickListener(OnboardingActivity.this, 1));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558439);

        // Skips onboarding only when CAMERA is granted (0) and the completion flag is set. If the
        // permission is revoked after completion, the flow shows again even though the flag is
        // still true.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            if (Prefs.getBoolean(PrefCategory.APP_INFO, "onboarding_complete_2", false)) {
                startActivity(new Intent(this, AppActivity.class));
                finish();
                return;
            }
        }

        // The lookups come after setUpActivity; flashMessageView must be assigned here because
        // showCameraPermissionError reads it.
        BaseActivity.setUpActivity(this);
        flashMessageView = (FlashMessageView) findViewById(2131362231);
        continueButton = (Button) findViewById(2131361946);
        if (continueButton != null) {
            continueButton.setOnClickListener(
                (new OnboardingClickListener(this, 0))
            );
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList perm_denied = new ArrayList();
        int i = 0;

        // grantResults[i] belongs to permissions[i], and any non-zero value counts as denied.
        // Example: [CAMERA, RECORD_AUDIO] with results [0, -1] collects only RECORD_AUDIO, so
        // onboarding finishes. Empty arrays collect nothing and also finish.
        for (int length = grantResults.length; i < length; ++i) {
            if (grantResults[i] != 0) {
                String perm = permissions[i];
                Intrinsics.checkNotNull(perm);
                perm_denied.add(perm);
            }
        }

        if (!perm_denied.isEmpty() && perm_denied.contains("android.permission.CAMERA")) {
            showCameraPermissionError(perm_denied);
        } else {
            finishOnboarding();
        }
    }
}
