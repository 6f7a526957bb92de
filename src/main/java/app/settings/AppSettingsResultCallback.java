/*
 * Brings AppSettingsFragment's notification and security-lock switches back in line with the real
 * state after a result arrives. Mode 0 reacts to the POST_NOTIFICATIONS answer, mode 1 re-reads
 * whether a pattern lock is set, and the ActivityResult path clears the lock and syncs account
 * settings on success. Every branch works through the owning fragment's fields (reviewFlag, toast,
 * receiveNotificationsPref, securityLockPref, mContext) rather than state of its own, so the
 * fragment must have bound them before a result is delivered.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.TwoStatePreference;

import app.account.AccountSettingsHandler;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.dialog.AccountDialog;
import app.ui.AppHelper;

import com.sylarel.nora.App;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

/**
 * One callback type serving three sources, chosen by mode. Mode 0 takes a Boolean, mode 1 ignores
 * its argument, and any other mode takes an ActivityResult. Modes 0 and 1 return inside the switch,
 * so the code after it runs only for other modes.
 */
public final class AppSettingsResultCallback implements ActivityResultCallback {

    public final int mode;
    public final AppSettingsFragment owner;

    public AppSettingsResultCallback(AppSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object obj) {
        final boolean checked;
        final AppSettingsFragment owner = this.owner;
        switch (this.mode) {
            case 0:
                // Unboxing cast, so a null argument throws here.
                boolean granted = (boolean) obj;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // reviewFlag makes the callback ignore exactly one delivery: both denial branches
                // below set it, and the next result only clears it and returns.
                if (owner.reviewFlag) {
                    owner.reviewFlag = false;
                    return;
                }

                // reviewFlag == false
                if (!granted) {
                    // Cancels the earlier toast so a previous message is not left on screen.
                    if (owner.toast != null) {
                        Toast toast = owner.toast;
                        Intrinsics.checkNotNull(toast);
                        toast.cancel();
                    }

                    // Holds the rationale flag from shouldShowRequestPermissionRationale; when it
                    // is false after a denial, the user is sent to the app's system details page
                    // instead of being shown a message.
                    boolean permissionGranted = owner.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");

                    if (!permissionGranted) {
                        owner.reviewFlag = true;
                        TwoStatePreference notificationsPref = owner.receiveNotificationsPref;
                        Intrinsics.checkNotNull(notificationsPref);
                        if (notificationsPref != null) {
                            notificationsPref.setChecked(false);
                        }

                        // The details page is addressed by a package: URI built from the context's
                        // package name.
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Context settingsContext = owner.mContext;
                        if (settingsContext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }

                        settingsIntent.setData(Uri.fromParts("package", settingsContext.getPackageName(), null));
                        owner.startActivity(settingsIntent);
                    } else {
                        // When a rationale can still be shown, a long toast appears, the switch is
                        // unchecked and the self device stops receiving notifications.
                        Context mContext_2 = owner.mContext;
                        if (mContext_2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        owner.toast = Toast.makeText(
                                mContext_2,
                                2132017770,
                                Toast.LENGTH_LONG
                        );
                        Toast shownToast = owner.toast;
                        if (shownToast != null) {
                            shownToast.show();
                        }

                        TwoStatePreference notificationsPref = owner.receiveNotificationsPref;
                        Intrinsics.checkNotNull(notificationsPref);
                        if (notificationsPref != null) {
                            notificationsPref.setChecked(false);
                        }
                        owner.reviewFlag = true;
                        App app = App.instance;
                        AppHelper.getInstance().getDeviceHandler().getSelfDevice().setReceiveNotifications(false);
                    }
                } else {
                    // Granted: an unchecked switch leads to a confirmation dialog, and a checked
                    // switch needs nothing more.
                    TwoStatePreference notificationsPref = owner.receiveNotificationsPref;
                    Intrinsics.checkNotNull(notificationsPref);
                    if (notificationsPref != null) {
                        checked = notificationsPref.isChecked();
                    } else {
                        checked = false;
                    }

                    if (!checked) {
                        FragmentActivity hostActivity = owner.requireActivity();
                        String disableConfirmationText = owner.getResources().getString(2132017347);
                        Intrinsics.checkNotNullExpressionValue(disableConfirmationText, "getString(...)");
                        // Confirming (mode 0) turns notifications off, and cancelling (mode 1)
                        // checks the switch and turns them on.
                        final DialogInterface.OnClickListener okListener = new DialogClickListener(owner, 0);
                        final DialogInterface.OnClickListener cancelListener = new DialogClickListener(owner, 1);
                        String title = "Disable all alerts and notifications?";
                        String okText = "Notifications";

                        // The dialog is posted only while the activity is alive; if the activity
                        // is finishing or destroyed, no dialog appears and the switch stays as it
                        // is.
                        if (!hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                            // AccountDialog is passed as a Runnable, so its run executes on the UI
                            // thread.
                            hostActivity.runOnUiThread(
                                    new AccountDialog(
                                            hostActivity,
                                            title,
                                            okText,
                                            cancelListener,
                                            disableConfirmationText,
                                            okListener
                                    )
                            );
                        }
                    }
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                App app = App.instance;
                AppHelper.getInstance().getAccountSettingsHandler();
                // isPatternLockSet is called statically, so the switch mirrors the stored lock
                // state whatever the argument was.
                boolean patternLockSet = AccountSettingsHandler.isPatternLockSet();
                TwoStatePreference lockPref = owner.securityLockPref;
                if (lockPref != null) {
                    lockPref.setChecked(patternLockSet);
                }
                return;
        }
        ActivityResult result = (ActivityResult)obj;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        // On RESULT_OK (-1) the lock is removed and the change is stamped in seconds; for example,
        // 12,345 ms divided by 1000 stores 12. The pattern is then cleared, the settings are
        // synced to the server and the switch is unchecked.
        if (result.getResultCode() == -1) {
            App app = App.instance;
            AppHelper.getInstance().getAccountSettingsHandler();
            long timestamp = System.currentTimeMillis() / (long)1000;
            SharedPrefs.putLong2(MetricKey.SETTING_INFO, "AccountSettingsTimestamp", timestamp);
            AccountSettingsHandler.setPatternLock(null);
            AccountSettingsHandler.syncSettingsToServer();
            TwoStatePreference lockPref = owner.securityLockPref;
            if (lockPref != null) {
                lockPref.setChecked(false);
            }

        } else {
            // Any other result code, including cancel, resets the switch to whether a lock is
            // still set.
            TwoStatePreference lockPref = owner.securityLockPref;
            if (lockPref != null) {
                App app = App.instance;
                AppHelper.getInstance().getAccountSettingsHandler();
                lockPref.setChecked(AccountSettingsHandler.isPatternLockSet());
            }

        }
    }
}
