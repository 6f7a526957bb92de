/*
 * Click handler for the edit-user-access screen, where kind chooses the button. Kind 0 closes the
 * activity, and kind 1 asks for confirmation in an alert whose OK button runs
 * UserAccessDialogClickListener kind 1. Any other kind saves changes: it copies a normalized email
 * and the name into the activity's record and validates only the name. It then shows progress and
 * sends the record's JSON as MSG_UPDATE_USER_ACCESS, with UserAccessEditCallback kind 1 handling
 * the reply.
 */
package app.useraccess;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessEditActivity;

import kotlin.jvm.internal.Intrinsics;

import app.auth.AuthPresenter;
import communication.MessageType;
import app.ui.AppHelper;
import app.settings.DialogDismissListener;

import java.util.Locale;

import org.json.JSONObject;

public final class UserAccessEditClickListener implements View.OnClickListener {
    public final int kind;
    public final UserAccessEditActivity activity;

    public UserAccessEditClickListener(UserAccessEditActivity userAccessEditActivity, int i) {
        this.kind = i;
        this.activity = userAccessEditActivity;
    }

    @Override
    public final void onClick(View v) {
        UserAccessEditActivity userAccessEditActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = UserAccessEditActivity.EDIT_DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(userAccessEditActivity, "this$0");
                userAccessEditActivity.finish();
                return;
            case 1:
                int i2 = UserAccessEditActivity.EDIT_DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(userAccessEditActivity, "this$0");
                // No request is sent from here; the removal goes out only from the OK button's
                // listener.
                new AlertDialog.Builder(userAccessEditActivity).setMessage(userAccessEditActivity.getString(R.string.remove_user)).setPositiveButton(android.R.string.ok, new UserAccessDialogClickListener(userAccessEditActivity, 1)).setNegativeButton(android.R.string.cancel, new DialogDismissListener(2)).setIcon(android.R.drawable.ic_dialog_alert).show();
                return;
            default:
                int i3 = UserAccessEditActivity.EDIT_DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(userAccessEditActivity, "this$0");
                UserAccess accessObj = userAccessEditActivity.getUserAccess();
                AuthPresenter overlayHelper = userAccessEditActivity.getOverlayHelper();
                // Both copies are skipped when the activity has no record, yet validation and
                // sending below still run.
                if (accessObj != null) {
                    EditText editText = userAccessEditActivity.getNameInput();
                    String lowerCase = String.valueOf(editText != null ? editText.getText() : null).toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    String moves = lowerCase.replace(" ", "");
                    // This throws NullPointerException here if the activity returns no presenter.
                    overlayHelper.getClass();
                    String email = AuthPresenter.formatEmail(moves);
                    accessObj.email = email;
                }
                if (accessObj != null) {
                    EditText editText2 = userAccessEditActivity.getDescriptionInput();
                    accessObj.name = String.valueOf(editText2 != null ? editText2.getText() : null);
                }
                EditText editText3 = userAccessEditActivity.getDescriptionInput();
                // Only the name is checked; the email typed on this screen is stored without
                // validation.
                if (!overlayHelper.validateName(String.valueOf(editText3 != null ? editText3.getText() : null), false)) {
                    if (editText3 != null) {
                        editText3.requestFocus();
                        return;
                    }
                    return;
                }
                userAccessEditActivity.setProgressVisible(true);
                UserAccess accessObj2 = userAccessEditActivity.getUserAccess();
                // With no record, jsonObject is null and is passed to sendMessage as it is.
                JSONObject jsonObject = accessObj2 != null ? accessObj2.toJson() : null;
                App app = App.instance;
                App instance = AppHelper.getInstance();
                instance.getCommunicationManager().sendMessage(MessageType.MSG_UPDATE_USER_ACCESS, jsonObject, new UserAccessEditCallback(userAccessEditActivity, 1));
                return;
        }
    }
}
