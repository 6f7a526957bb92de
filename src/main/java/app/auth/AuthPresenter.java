package app.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.sylarel.nora.R;

import java.util.Locale;
import java.util.regex.Pattern;

/** Checks the account forms' fields and shows the first problem it finds. */
public final class AuthPresenter {
    public final Activity context;
    /** A password needs at least one digit somewhere. */
    public final Pattern passwordPattern = Pattern.compile("[0-9]");
    private static final Pattern NAME_REJECTED = Pattern.compile("[^\\p{L}\\p{N} ]");

    public AuthPresenter(Activity context) {
        this.context = context;
    }

    /** Trimmed and lower-cased, the form the server stores. */
    public static String normalizeEmail(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    public static String formatEmail(String email) {
        return normalizeEmail(email);
    }

    /** longMessage shows the message for the long toast time. */
    public void showError(String message, boolean longMessage) {
        Toast.makeText(context, message, longMessage ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public boolean validateEmail(String email, boolean longMessage) {
        if (TextUtils.isEmpty(email)) {
            showError(context.getString(R.string.email_required), longMessage);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(context.getString(R.string.email_invalid), longMessage);
            return false;
        }
        return true;
    }

    public boolean isValid(String email, boolean longMessage) {
        return validateEmail(email, longMessage);
    }

    /** A name is letters, digits and spaces, and not blank. */
    public boolean validateName(String name, boolean longMessage) {
        if (name.trim().isEmpty() || NAME_REJECTED.matcher(name).find()) {
            showError(context.getString(R.string.name_invalid), longMessage);
            return false;
        }
        return true;
    }

    public boolean validatePassword(String password, boolean longMessage) {
        if (password.trim().isEmpty()) {
            showError(context.getString(R.string.password_cannot_be_empty), longMessage);
            return false;
        }
        return true;
    }
}
