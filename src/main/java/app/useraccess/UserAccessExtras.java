package app.useraccess;

import android.content.Intent;

/** Reads the user access an edit screen was started with (extra "accessObj"), through the API 33 typed call. */
public final class UserAccessExtras {
    private UserAccessExtras() {
    }

    public static UserAccess read(Intent intent) {
        return intent.getSerializableExtra("accessObj", UserAccess.class);
    }
}
