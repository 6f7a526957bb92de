/*
 * When a dialog this listens to is cancelled while a login is pending, clears the shared handler's
 * pending flag and passes the cancel code to its view if one is attached. Without a pending login,
 * cancelling does nothing.
 */
package app.nora.ui;

import android.content.DialogInterface;

import com.sylarel.nora.App;
import com.sylarel.nora.signin.SignInActivity;

import app.account.ActionListener;
import app.account.AuthenticationHandler;
import app.ui.AppHelper;

public final class SignInCancelListener implements DialogInterface.OnCancelListener
{
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        final int initialState = SignInActivity.initialState;
        App app = App.instance;
        final AuthenticationHandler authenticationHandler = AppHelper.getInstance().getAuthenticationHandler();
        if (authenticationHandler.getLoginPending()) {
            // Cleared before reporting, so a second cancel does not report the same login again.
            authenticationHandler.setLoginPending(false);
            final ActionListener view = authenticationHandler.view;
            if (view != null) {
                view.showMessage("TFA_ERR_CANCELED");
            }
        }
    }
}
