/*
 * Handles clicks on the device setup screen, with the int given at construction choosing the
 * behaviour. Codes 0 and 1 select the first option, 2 and 3 the second, and any other code acts as
 * the confirm step. Confirm checks the first radio button before the second, so if both are
 * checked the camera path wins. It logs an analytics event, stores the local device role, starts
 * the matching screen and finishes setup; with neither radio checked, nothing happens.
 */
package app.nora.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.signin.DeviceSetupActivity;

import app.device.DeviceType;
import app.device.LocalDevice;
import app.ui.AppHelper;

public final class SetupClickListener implements View.OnClickListener
{
    // Selects which handler below this listener runs.
    public final int action;
    /**
     * The activity whose radios and selection methods every branch uses; it must not be null.
     */
    public final DeviceSetupActivity setupActivity;
    
    public SetupClickListener(final DeviceSetupActivity setupActivity, final int n) {
        this.action = n;
        this.setupActivity = setupActivity;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0: {
                final DeviceSetupActivity activity = setupActivity;
                int initialState = DeviceSetupActivity.initialState;
                // Fails fast if the listener was built with a null activity.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectFirstOption();
                break;
            }
            case 1: {
                final DeviceSetupActivity activity = setupActivity;
                int initialState = DeviceSetupActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectFirstOption();
                break;
            }
            case 2: {
                final DeviceSetupActivity activity = setupActivity;
                int initialState = DeviceSetupActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectSecondOption();
                break;
            }
            case 3: {
                final DeviceSetupActivity activity = setupActivity;
                int initialState = DeviceSetupActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectSecondOption();
                break;
            }
            default: {
                final DeviceSetupActivity activity = setupActivity;
                int initialState = DeviceSetupActivity.initialState;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                final CompoundButton firstOptionRadio = activity.firstOptionRadio;
                // The confirm click needs both radio fields set first, or these checks throw.
                kotlin.jvm.internal.Intrinsics.checkNotNull(firstOptionRadio);
                if (firstOptionRadio.isChecked()) {
                    App app = App.instance;
                    // Analytics may be unavailable; the event is then skipped and setup continues.
                    final FirebaseAnalytics firebaseAnalytics = AppHelper.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("device_setup_camera_selected", null);
                    }
                    // The role is stored first, so the next start routes to the same screen.
                    LocalDevice.get().setRole(DeviceType.CAMERA);
                    final Intent intent = new Intent(activity, CameraActivity.class);
                    intent.setFlags(268468224);
                    activity.startActivity(intent);
                    // finish removes the setup screen, so Back does not return to it after a role
                    // is chosen.
                    activity.finish();
                    break;
                }
                // Reached only when the first radio is unchecked.
                final CompoundButton secondOptionRadio = activity.secondOptionRadio;
                kotlin.jvm.internal.Intrinsics.checkNotNull(secondOptionRadio);
                if (secondOptionRadio.isChecked()) {
                    App app = App.instance;
                    final FirebaseAnalytics firebaseAnalytics2 = AppHelper.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics2 != null) {
                        firebaseAnalytics2.logEvent("device_setup_monitor_selected", null);
                    }
                    LocalDevice.get().setRole(DeviceType.MONITOR);
                    final Intent intent2 = new Intent(activity, MonitorActivity.class);
                    intent2.setFlags(268468224);
                    activity.startActivity(intent2);
                    activity.finish();
                    break;
                }
                // Neither radio is checked: no role is saved, no event is logged and the screen
                // stays open.
                break;
            }
        }
    }
}
