package app.errors;

import com.sylarel.nora.R;

/**
 * The error codes the server and the sign-in flow report by name; value is the string shown for
 * each (-1 shows the code as it is).
 */
public enum ErrorMessage {
    LOGIN_ERR_NO_CONNECTION(R.string.no_connection),
    LOGIN_ERR_CONNECT_FAILURE(R.string.no_connection),
    LOGIN_ERR_INVALID_CREDENTIALS(R.string.login_err_invalid_credentials),
    LOGIN_ERR_ACCOUNT_DISABLED(R.string.login_err_account_disabled),
    LOGIN_ERR_TOO_MANY_REQUESTS(R.string.too_many_requests),
    LOGIN_ERR_INTERNAL_ERROR(R.string.unknown_error),
    LOGIN_ERR_DEVICE_LIMIT(R.string.device_limit_message),
    TFA_ERR_CANCELED(R.string.tfa_err_canceled);

    public final int value;

    ErrorMessage(int value) {
        this.value = value;
    }
}
