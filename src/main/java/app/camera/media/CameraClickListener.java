/*
 * A single click listener serves several camera-screen buttons, and the action index picks the one
 * it handles. Action 0 toggles the flashlight, 1 flips auto low light and 2 flips sound detection.
 * Action 3 enables motion detection at once, or shows a confirmation dialog when it is already on.
 * Action 4 switches camera, and any other value restores brightness and starts the brightness
 * timer. Feedback goes through TaskRunnable mode 10 posted to the UI thread, or through the
 * activity's flash message view. Most toggle paths end with restoreScreenState.
 */
package app.camera.media;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.widget.FlashMessageView;

import app.tasks2.TaskRunnable;
import app.ui.AppHelper;
import app.useraccess.UserAccessDialogClickListener;
import kotlin.jvm.internal.Intrinsics;
import com.sylarel.nora.widget.FlashDuration;
import com.sylarel.nora.widget.FlashStyle;
import app.device.LocalDevice;
import widget.account.ShowDialogTask;

public final class CameraClickListener implements View.OnClickListener {

    /**
     Defines the action associated with the click listener instance.
     **/
    public final int action;
    /**
     * Every action reads and changes state through this fragment. That includes its
     * cameraController, battery-save flag, activity and brightness timer.
     */
    public final CameraFragment fragment;

    public CameraClickListener(CameraFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        // The fields are copied to locals, and each case checks the fragment for null before using
        // it.
        int action = this.action;
        CameraFragment fragment = this.fragment;

        switch (action) {

            case 0:

                // Fails fast with a Kotlin intrinsic exception if the fragment is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // The controller is null until the camera is set up, and the click then does
                // nothing.
                MediaHandler hh = fragment.cameraController;
                if(hh != null) {
                    hh.toggleFlashlight();
                }

                return;

            case 1:

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // b is the new state, the inverse of the stored auto low light flag. For example,
                // a stored false gives b true, the auto_light_on message and setLowLight(true).
                // This branch passes b only to the controller and does not write LocalDevice.
                boolean b = !LocalDevice.get().getAutoLowLight();

                if (b) {
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.auto_light_on)));
                }
                else {
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.auto_light_off)));
                }
                MediaHandler handler = fragment.cameraController;
                if(handler != null)
                    handler.setLowLight(b);

                fragment.restoreScreenState();

                return;

            case 2:

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Two guards run in order: battery save must be allowed, then the activity must
                // report charging. A failing guard shows its message and changes nothing.
                if(!fragment.batterySaveAllowed) {
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.battery_disclaimer)));
                    return;
                }

                if(!fragment.getCameraActivity().isCharging) {
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.battery_need_external_power)));
                    return;
                }

                // Flips the sound detection flag on LocalDevice and calls checkBatterySave after
                // either change.
                if(LocalDevice.get().getSoundDetectionEnabled()) {
                    LocalDevice.get().setSoundDetectionEnabled(false);
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.sdd_on)));
                    fragment.checkBatterySave();
                } else {
                    LocalDevice.get().setSoundDetectionEnabled(true);
                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(R.string.sdd_off)));
                    fragment.checkBatterySave();
                }

                // The camera's detectors hear of the change as they do of a settings screen's.
                AppHelper.getInstance().getDeviceHandler().addDevice(LocalDevice.get());
                fragment.restoreScreenState();

                return;

            case 3:

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Uses the same battery-save guard as action 2, but shows an error flash message
                // instead of a TaskRunnable, and has no charging check.
                if(!fragment.batterySaveAllowed) {
                    FlashMessageView flashMessageView = fragment.getCameraActivity().getFlashMessage();
                    if(flashMessageView != null) {
                        flashMessageView.show(fragment.getString(R.string.battery_disclaimer), FlashStyle.ERROR, FlashDuration.SHORT, 0, null);
                    }
                    return;
                }

                // Enabling takes effect here. When motion detection is already on, this branch
                // never clears the flag itself and only shows the dialog.
                if (!LocalDevice.get().getMdEnabled()) {

                    LocalDevice.get().setMdEnabled(true);

                    FlashMessageView messageView = fragment.getCameraActivity().getFlashMessage();
                    if (messageView != null)
                        messageView.show(fragment.getString(R.string.md_on), FlashStyle.NORMAL, FlashDuration.SHORT, 0, null);

                    fragment.checkBatterySave();
                    fragment.restoreScreenState();
                    return;
                }

                Resources strRes = fragment.requireActivity().getResources();
                FragmentActivity activity = fragment.requireActivity();

                String message = strRes.getString(R.string.md_disabled_warning);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                String title = strRes.getString(R.string.md_off);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String yes = strRes.getString(R.string.yes);
                Intrinsics.checkNotNullExpressionValue(yes, "getString(...)");

                // Mode 5 of UserAccessDialogClickListener goes to ShowDialogTask with the title,
                // message and yes label.
                UserAccessDialogClickListener listener = new UserAccessDialogClickListener(fragment, 5);

                // A dialog cannot be attached to a finishing or destroyed activity, so the click
                // is dropped then.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                activity.runOnUiThread(new ShowDialogTask(activity, title, message, null, yes, listener));

                return;

            case 4:

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                MediaHandler controller = fragment.cameraController;
                if(controller != null)
                    controller.switchCamera();

                return;

            case 5:

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Action 5 and the default case behave the same: restore brightness, then start
                // screenBrightnessTimer.
                fragment.restoreBrightness();

                CountDownTimer countDownTimer = fragment.screenBrightnessTimer;
                // throwUninitializedPropertyAccessException always throws, so start is never
                // reached with a null timer.
                if(countDownTimer == null)
                    Intrinsics.throwUninitializedPropertyAccessException("screenBrightnessTimer");

                countDownTimer.start();

                return;

            default:

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.restoreBrightness();
                CountDownTimer cTimer = fragment.screenBrightnessTimer;

                if(cTimer == null)
                    Intrinsics.throwUninitializedPropertyAccessException("screenBrightnessTimer");

                cTimer.start();
        }
    }
}
