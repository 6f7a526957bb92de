/*
 * Dialog button handler shared by several screens: kind selects the action and target is cast to
 * the type that kind expects. Kind 0 closes the add-access activity, and kind 1 sends a remove
 * request for the edit activity's record. Kind 2 resends a pending sign-in with a two-factor code
 * taken from an EditText. Kind 3 stops QR scanning and resets its status text, and any other kind
 * handles a denied camera permission. A target of the wrong type for its kind fails with
 * ClassCastException, and any throwable, including JSONException, is rethrown unchecked.
 */
package app.useraccess;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.device.userAccess.UserAccessAddActivity;
import com.sylarel.nora.device.userAccess.UserAccessEditActivity;
import com.sylarel.nora.signin.SignInActivity;
import com.sylarel.nora.signin.SignInQRPairingActivity;
import com.sylarel.nora.widget.FlashMessageView;

import kotlin.jvm.internal.Intrinsics;
import app.ui.AppHelper;
import communication.MessageType;
import app.account.AuthenticationHandler;
import app.account.ServerCallback;
import com.sylarel.nora.widget.FlashStyle;
import com.sylarel.nora.widget.FlashDuration;
import app.device.LocalDevice;

import org.json.JSONObject;

public final class UserAccessDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public UserAccessDialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            // obj stays null and is used as the id when the edit activity has no record.
            Object obj = null;
            Object obj2 = this.target;
            switch (this.kind) {
                case 0:
                    Activity userAccessAddActivity = (UserAccessAddActivity) obj2;
                    Intrinsics.checkNotNullParameter(userAccessAddActivity, "this$0");
                    userAccessAddActivity.finish();
                    return;
                case 1:
                    int i2 = UserAccessEditActivity.EDIT_DEFAULT_INDEX;
                    UserAccessEditActivity userAccessEditActivity = (UserAccessEditActivity) obj2;
                    Intrinsics.checkNotNullParameter(userAccessEditActivity, "this$0");
                    userAccessEditActivity.setProgressVisible(true);
                    JSONObject jsonObject = new JSONObject();
                    UserAccess userAccess = userAccessEditActivity.getUserAccess();
                    // With no record the value is null, and org.json's put with a null value
                    // removes the key, so the request then carries no id.
                    jsonObject.put("id", userAccess != null ? Integer.valueOf(userAccess.id) : obj);
                    App app = App.instance;
                    App instance = AppHelper.getInstance();
                    // UserAccessEditCallback kind 0 handles the reply to the removal.
                    instance.getCommunicationManager().sendMessage(MessageType.MSG_REMOVE_USER_ACCESS, jsonObject, new UserAccessEditCallback(userAccessEditActivity, 0));
                    return;
                case 2:
                    int i3 = SignInActivity.initialState;
                    EditText editText = (EditText) obj2;
                    Intrinsics.checkNotNullParameter(editText, "$input");
                    App app2 = App.instance;
                    AuthenticationHandler handler = AppHelper.getInstance().getAuthenticationHandler();
                    // The code is sent exactly as typed, without trimming.
                    String text = editText.getText().toString();
                    Intrinsics.checkNotNullParameter(text, "code");
                    // Resend the pending login request with the entered two-factor code.
                    if (handler.getLoginPending() && (jsonObject = handler.getPendingRequest()) != null) {
                        // The pending flag is cleared before sending, so a repeated tap does
                        // nothing until the flag is set true again.
                        handler.setLoginPending(false);
                        jsonObject.put("TFACode", text);
                        App instance2 = AppHelper.getInstance();
                        // ServerCallback kind 2 handles the authentication reply.
                        instance2.getCommunicationManager().sendMessage(MessageType.MSG_AUTHENTICATE, handler.getPendingRequest(), new ServerCallback(handler, 2));
                        return;
                    }
                    return;
                case 3:
                    int i4 = SignInActivity.initialState;
                    SignInQRPairingActivity signInQRPairingActivity = (SignInQRPairingActivity) obj2;
                    Intrinsics.checkNotNullParameter(signInQRPairingActivity, "this$0");
                    // The scanning flag is cleared first, then the scanner view is paused and the
                    // status text asks for a tap to restart.
                    signInQRPairingActivity.isScanning = false;
                    DecoratedBarcodeView decoratedBarcodeView = signInQRPairingActivity.barcodeScannerView;
                    if (decoratedBarcodeView != null) {
                        decoratedBarcodeView.pause();
                        TextView textView = signInQRPairingActivity.statusText;
                        if (textView != null) {
                            textView.setText(signInQRPairingActivity.getString(R.string.camera_tap_to_start));
                            return;
                        } else {
                            // A null field here means the view was never initialized. The Kotlin
                            // helper throws, so the throw null after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("statusText");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
                    throw null;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                case 4:
                    ScanRequest scanRequest = (ScanRequest) obj2;
                    // Any button closes the scanning activity.
                    scanRequest.activity.finish();
                    return;
*/
                default:
                    // On a denied camera permission the local device is disabled first. An error
                    // flash appears only if the camera activity has a flash view, and battery-save
                    // and screen state are then restored either way.
                    CameraFragment cameraFragment = (CameraFragment) obj2;
                    Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
                    App app3 = App.instance;
                    LocalDevice.get().setEnabled(false);
                    FlashMessageView flashMessageView = cameraFragment.getCameraActivity().getFlashMessage();
                    if (flashMessageView != null) {
                        String string = cameraFragment.getString(R.string.cam_permission_denied_message);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        flashMessageView.show(string, FlashStyle.ERROR, FlashDuration.SHORT, 0, null);
                    }
                    cameraFragment.checkBatterySave();
                    cameraFragment.restoreScreenState();
                    return;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
