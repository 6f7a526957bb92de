package app.camera.media;

import app.account.AccountSettingsHandler;
import app.ui.AppHelper;

import android.content.Intent;
import android.view.MenuItem;

import androidx.navigation.fragment.NavHostFragment;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;

/**
 * Handles menu selection and the results of the pattern-confirmation launchers. The kind matters
 * only for results.
 */
public final class CameraActionListener implements f.b_2, Q4.k_2 {

    public final /* synthetic */ int kind;

    public final /* synthetic */ CameraActivity activity;

    public CameraActionListener(CameraActivity cameraActivity, int i) {
        this.kind = i;
        this.activity = cameraActivity;
    }

    @Override // Q4.k_2
    public final boolean a(MenuItem menuItem) {
        CameraActivity cameraActivity = this.activity;
        int state = CameraActivity.currentState;
        W8.h_2.f(cameraActivity, "this$0");
        W8.h_2.f(menuItem, "it");
        int itemId = menuItem.getItemId();
        boolean z = false;
        // When a pattern lock is set, these two items go through ConfirmPatternActivity first.
        // Navigation then happens only in g, on a result of -1. Without a lock they fall through
        // to normal navigation below.
        if (itemId != 2131362140) {
            if (itemId == 2131362362) {
                // This item never navigates here.
                cameraActivity.requestPatternUnlock();
                return false;
            } else if (itemId == 2131362564) {
                App app = App.instance;
                AppHelper.getInstance().getAccountSettings();
                if (AccountSettingsHandler.isPatternLockSet()) {
                    // Item 2131362564 uses audioPermissionLauncher and item 2131362140 uses
                    // networkPermissionLauncher. g navigates to 2131362564 for kind 1 and to
                    // 2131362140 for other kinds, so each launcher must be registered with the
                    // kind that matches its item.
                    cameraActivity.audioPermissionLauncher.a(new Intent(cameraActivity, ConfirmPatternActivity.class));
                    return false;
                }
            }
        } else {
            App app2 = App.instance;
            AppHelper.getInstance().getAccountSettings();
            if (AccountSettingsHandler.isPatternLockSet()) {
                cameraActivity.networkPermissionLauncher.a(new Intent(cameraActivity, ConfirmPatternActivity.class));
                return false;
            }
        }
        cameraActivity.prepareNavigation();
        NavHostFragment navHostFragment = cameraActivity.navHostFragment;
        W8.h_2.c(navHostFragment);
        z = com.bumptech.glide.c_2.q(menuItem, navHostFragment.o0());
        return z;
    }

    @Override // f.b_2
    public final void g(Object obj) {
        CameraActivity cameraActivity = this.activity;
        int i = this.kind;
        f.a_2 activityResult = (f.a_2) obj;
        // Each branch acts only on RESULT_OK (-1). A cancelled confirmation, a missing host
        // fragment or a missing controller ends with no change.
        switch (i) {
            case 0:
                int state = CameraActivity.currentState;
                W8.h_2.f(cameraActivity, "this$0");
                if (activityResult.a == -1) {
                    cameraActivity.switchToMonitor();
                    return;
                }
                return;
            case 1:
                int state1 = CameraActivity.currentState;
                W8.h_2.f(cameraActivity, "this$0");
                if (activityResult.a == -1) {
                    NavHostFragment navHostFragment = cameraActivity.navHostFragment;
                    if (navHostFragment != null) {
                        D1.E_2 navController = navHostFragment.o0();
                        if (navController != null) {
                            navController.m();
                        }
                    }
                    NavHostFragment navHostFragment2 = cameraActivity.navHostFragment;
                    if (navHostFragment2 != null) {
                        D1.E_2 navController2 = navHostFragment2.o0();
                        if (navController2 != null) {
                            navController2.k(2131362564, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                int state2 = CameraActivity.currentState;
                W8.h_2.f(cameraActivity, "this$0");
                if (activityResult.a == -1) {
                    NavHostFragment navHostFragment3 = cameraActivity.navHostFragment;
                    if (navHostFragment3 != null) {
                        D1.E_2 navController3 = navHostFragment3.o0();
                        if (navController3 != null) {
                            navController3.m();
                        }
                    }
                    NavHostFragment navHostFragment4 = cameraActivity.navHostFragment;
                    if (navHostFragment4 != null) {
                        D1.E_2 navController4 = navHostFragment4.o0();
                        if (navController4 != null) {
                            navController4.k(2131362140, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
