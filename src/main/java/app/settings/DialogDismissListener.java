/*
 * Reacts to a dialog button by a kind fixed at construction: kind 5 withdraws a pending sign-in
 * and tells the authentication handler's view, kinds 6 and 8 log out, and the other kinds change
 * nothing.
 */
package app.settings;

import android.content.DialogInterface;

import com.sylarel.nora.App;

import app.account.AuthenticationHandler;
import app.account.ActionListener;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener
        implements DialogInterface.OnClickListener {
    public final int buttonKind;
    public DialogDismissListener(int buttonKind) {
        this.buttonKind = buttonKind;
    }
    private final void ignoreClick(
        DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface
        dialog, int which) {
        // Kinds 1, 3, 6 and 7 first check that the dialog is not null and throw
        // NullPointerException if it is; kinds 0, 2, 4 and unknown kinds do nothing at all.
        switch (this.buttonKind) {
            case 0:
                break;
            case 1:
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                break;
            case 2:
                return;
            case 3:
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                break;
            case 4:
                return;
            case 5: {
                // Cancels a pending two-factor sign-in
                AuthenticationHandler handler = App.Companion
                        .getInstance()
                        .getAuthenticationHandler();
                // Nothing happens unless a login is pending; the flag is cleared first, and the
                // message is skipped when no view is attached.
                if (handler.getLoginPending()) {
                    handler.setLoginPending(false);
                    ActionListener listener = handler.view;
                    if (listener != null) {
                        listener.showMessage("TFA_ERR_CANCELED");
                    }
                }
                return;
            }
            case 6:
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                App.Companion
                        .getInstance()
                        .getAuthenticationHandler()
                        .logout();
                return;
            case 7:
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                return;
            case 8:
                // Unlike kind 6, this logs out without checking the dialog argument.
                App.Companion
                    .getInstance()
                    .getAuthenticationHandler()
                    .logout();
                return;
            default:
                return;
        }
    }
}
