/*
 * Runnable that reports an edit-screen outcome with a long toast. Kind 0 announces removal and
 * then closes the activity; any other kind announces a successful update and leaves the screen
 * open.
 */
package app.useraccess;

import android.widget.Toast;

import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UserAccessEditToastRunnable implements Runnable {
    public final int kind;
    public final UserAccessEditActivity activity;

    public UserAccessEditToastRunnable(UserAccessEditActivity userAccessEditActivity, int i) {
        this.kind = i;
        this.activity = userAccessEditActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UserAccessEditActivity userAccessEditActivity = this.activity;
                Intrinsics.checkNotNullParameter(userAccessEditActivity, "this$0");
                // 1 is Toast.LENGTH_LONG; the toast is shown before finish so the message is
                // already queued when the activity closes.
                Toast.makeText(userAccessEditActivity, R.string.message_user_access_removed, 1).show();
                userAccessEditActivity.finish();
                return;
            default:
                UserAccessEditActivity userAccessEditActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(userAccessEditActivity2, "this$0");
                Toast.makeText(userAccessEditActivity2, R.string.message_update_user_access_success, 1).show();
                return;
        }
    }
}
