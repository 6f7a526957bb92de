/*
 * Handles the camera activity's bottom-navigation selections and the results of activities it
 * launches. Item selection branches on the menu item id, and result handling branches on the kind
 * passed at construction. Two destinations are guarded: when a pattern lock is set, selecting them
 * launches ConfirmPatternActivity instead of navigating. A successful result for kind 1 or the
 * default kind later navigates to those same ids. Every navigation path goes through the shared
 * activity's navHostFragment.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import app.account.AccountSettingsHandler;
import app.ui.AppHelper;

import android.content.Intent;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import com.google.android.material.navigation.NavigationBarView;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;

public final class CameraActionListener implements ActivityResultCallback, NavigationBarView.OnItemSelectedListener {

    /**
     * Chooses the onActivityResult branch: 0 switches to the monitor, while 1 and any other value
     * re-navigate to one of the guarded destinations. Item selection ignores it.
     */
    public final /* synthetic */ int kind;

    public final /* synthetic */ CameraActivity activity;

    public CameraActionListener(CameraActivity cameraActivity, int i) {
        this.kind = i;
        this.activity = cameraActivity;
    }

    @Override // Q4.k_2
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        CameraActivity cameraActivity = this.activity;
        int state = CameraActivity.currentState;
        Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        int itemId = menuItem.getItemId();
        boolean z = false;
        // Each guarded branch returns false, which keeps the bar from marking the item as
        // selected, because navigation is put off until the pattern is confirmed.
        if (itemId != 2131362140) {
            if (itemId == 2131362362) {
                // This item never navigates from here. It only asks the activity to unlock and
                // reports the selection as not applied.
                cameraActivity.requestPatternUnlock();
                return false;
            } else if (itemId == 2131362564) {
                App app = App.instance;
                AppHelper.getInstance().getAccountSettingsHandler();
                // With no pattern lock set, both guarded items fall through to ordinary navigation
                // below.
                if (AccountSettingsHandler.isPatternLockSet()) {
                    cameraActivity.audioPermissionLauncher.launch(new Intent(cameraActivity, ConfirmPatternActivity.class));
                    return false;
                }
            }
        } else {
            App app2 = App.instance;
            AppHelper.getInstance().getAccountSettingsHandler();
            if (AccountSettingsHandler.isPatternLockSet()) {
                cameraActivity.networkPermissionLauncher.launch(new Intent(cameraActivity, ConfirmPatternActivity.class));
                return false;
            }
        }
        // Reached for unguarded items and for guarded ones with no pattern lock. checkNotNull
        // throws if the nav host was never assigned, whereas the result handlers below skip
        // silently in that case.
        cameraActivity.dismiss();
        NavHostFragment navHostFragment = cameraActivity.navHostFragment;
        Intrinsics.checkNotNull(navHostFragment);
        z = NavigationUI.onNavDestinationSelected(menuItem, navHostFragment.getNavController());
        return z;
    }

    @Override // f.b_2
    public final void onActivityResult(Object obj) {
        CameraActivity cameraActivity = this.activity;
        int i = this.kind;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                int state = CameraActivity.currentState;
                Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
                // -1 is Activity.RESULT_OK, so a cancelled confirmation leaves the current screen
                // unchanged.
                if (activityResult.getResultCode() == -1) {
                    cameraActivity.switchToMonitor();
                    return;
                }
                return;
            case 1:
                int state1 = CameraActivity.currentState;
                Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
                if (activityResult.getResultCode() == -1) {
                    NavHostFragment navHostFragment = cameraActivity.navHostFragment;
                    if (navHostFragment != null) {
                        NavController navController = navHostFragment.getNavController();
                        if (navController != null) {
                            // Popping first makes the confirmed destination replace the current
                            // top entry instead of stacking on it. A null host or controller skips
                            // the step.
                            navController.popBackStack();
                        }
                    }
                    NavHostFragment navHostFragment2 = cameraActivity.navHostFragment;
                    if (navHostFragment2 != null) {
                        NavController navController2 = navHostFragment2.getNavController();
                        if (navController2 != null) {
                            // This is the same id that onNavigationItemSelected guards behind the
                            // pattern check.
                            navController2.navigate(2131362564, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                int state2 = CameraActivity.currentState;
                Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
                if (activityResult.getResultCode() == -1) {
                    NavHostFragment navHostFragment3 = cameraActivity.navHostFragment;
                    if (navHostFragment3 != null) {
                        NavController navController3 = navHostFragment3.getNavController();
                        if (navController3 != null) {
                            navController3.popBackStack();
                        }
                    }
                    NavHostFragment navHostFragment4 = cameraActivity.navHostFragment;
                    if (navHostFragment4 != null) {
                        NavController navController4 = navHostFragment4.getNavController();
                        if (navController4 != null) {
                            // This is the same id as the first guarded branch above, with the same
                            // pop-then-navigate order as case 1.
                            navController4.navigate(2131362140, null);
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
