/*
 * Click handler for the add-user-access screen, where kind chooses the button: kind 0 closes the
 * activity and any other kind submits the form. Submitting copies a normalized email and the name
 * into the activity's selectedDevices record. It then checks the email field, the confirmation
 * match and the name in that order, focusing the first failing field and stopping there. Only when
 * all three pass does it show progress and send the record's JSON as MSG_GRANT_USER_ACCESS, with
 * ApiResponseTask kind 2 taking the reply.
 */
package app.useraccess;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessAddActivity;

import kotlin.jvm.internal.Intrinsics;

import app.auth.AuthPresenter;
import communication.MessageType;
import app.tasks.ApiResponseTask;
import app.ui.AppHelper;

import java.util.Locale;

import org.json.JSONObject;

public final class UserAccessAddClickListener implements View.OnClickListener {
    public final int kind;
    public final UserAccessAddActivity activity;

    public UserAccessAddClickListener(UserAccessAddActivity userAccessAddActivity, int i) {
        this.kind = i;
        this.activity = userAccessAddActivity;
    }

    @Override
    public final void onClick(View v) {
        UserAccessAddActivity userAccessAddActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = UserAccessAddActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(userAccessAddActivity, "this$0");
                userAccessAddActivity.finish();
                return;
            default:
                int i2 = UserAccessAddActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(userAccessAddActivity, "this$0");
                EditText editText = userAccessAddActivity.nameInput;
                String lowerCase = String.valueOf(editText != null ? editText.getText() : null).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String moves = lowerCase.replace(" ", "");
                AuthPresenter overlayHelper = userAccessAddActivity.presenter;
                String email = AuthPresenter.formatEmail(moves);
                // The record is filled before any check runs, so a failed submit still leaves the
                // typed values in selectedDevices.
                UserAccess accessObj = userAccessAddActivity.selectedDevices;
                accessObj.email = email;
                EditText editText2 = userAccessAddActivity.codeInput;
                accessObj.name = String.valueOf(editText2 != null ? editText2.getText() : null);
                // Validation reads the raw nameInput text, not the normalized email stored above.
                if (!overlayHelper.validateEmail(String.valueOf(editText != null ? editText.getText() : null), true)) {
                    if (editText != null) {
                        editText.requestFocus();
                        return;
                    }
                    return;
                } else if (!String.valueOf(editText != null ? editText.getText() : null).equalsIgnoreCase(String.valueOf(userAccessAddActivity.emailInput != null ? userAccessAddActivity.emailInput.getText() : null))) {
                    String string = ((Context) overlayHelper.context).getString(R.string.email_match_error);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    overlayHelper.showError(string, true);
                    EditText editText3 = userAccessAddActivity.emailInput;
                    if (editText3 != null) {
                        editText3.requestFocus();
                        return;
                    }
                    return;
                } else if (!overlayHelper.validateName(String.valueOf(editText2 != null ? editText2.getText() : null), true)) {
                    if (editText2 != null) {
                        editText2.requestFocus();
                        return;
                    }
                    return;
                } else {
                    userAccessAddActivity.setProgressVisible(true);
                    JSONObject jsonObject = accessObj.toJson();
                    App app = App.instance;
                    App instance = AppHelper.getInstance();
                    // The request body is the record's toJson output, so the normalized email is
                    // what gets sent.
                    instance.getCommunicationManager().sendMessage(MessageType.MSG_GRANT_USER_ACCESS, jsonObject, new ApiResponseTask(userAccessAddActivity, 2));
                    return;
                }
        }
    }
}
