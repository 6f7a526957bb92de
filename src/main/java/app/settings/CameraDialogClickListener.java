/*
 * Handles a button press in a dialog shown from the advanced settings screen, choosing the action
 * by the dialog kind given at construction. Kind 0 logs out when the device is local; otherwise it
 * asks the communication manager to deactivate the camera by its UUID and closes the hosting
 * activity. Every other kind opens the system page for granting this app's package the
 * draw-over-other-apps permission, through the fragment's launcher.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylarel.nora.App;

import communication.MessageType;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class CameraDialogClickListener
        implements DialogInterface
        .OnClickListener {
    public final AdvancedSettingsFragment settingsFragment;
    public final int dialogKind;

    public CameraDialogClickListener(
        AdvancedSettingsFragment settingsFragment, int dialogKind
    ) {
        this.dialogKind = dialogKind;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface
        dialog, int which) {
        // The which argument is never read; only dialogKind decides the action, so one instance
        // reacts the same way to every button it is attached to.
        switch (dialogKind) {
            case 0:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Boolean isLocal = settingsFragment.device != null ? settingsFragment.device.isLocal() : null;
                // Throws NullPointerException when the fragment has no device, so kind 0 needs a
                // device to be set.
                Intrinsics.checkNotNull(isLocal);
                if (isLocal.booleanValue()) {
                    App.Companion
                            .getInstance()
                            .getAuthenticationHandler()
                            .logout();
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uuid", settingsFragment.device != null ? settingsFragment.device.getUuid() : null);
                    } catch (JSONException e) {
                        throw rethrow(e);
                    }
                    App.Companion
                            .getInstance()
                            .getCommunicationManager().sendMessage(MessageType.MSG_DEACTIVATE_CAMERA, json);
                    // The activity is finished only after the deactivate message has been handed
                    // to the communication manager; the local-device path leaves the activity
                    // open.
                    settingsFragment.requireActivity().finish();
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                Uri uri = Uri.parse("package:" + (settingsFragment.getActivity() != null ? settingsFragment.getActivity().getPackageName() : null));
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);

                // permissionLauncher must be registered here, or this throws NullPointerException.
                settingsFragment.permissionLauncher
                        .launch(intent);

        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
