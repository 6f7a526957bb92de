/*
 * Handles the buttons of the notification confirmation dialog opened by AppSettingsResultCallback.
 * Mode 0 turns notifications off for the self device and unchecks the fragment's switch; every
 * other mode checks the switch and turns them back on.
 */
package app.settings;

import android.content.DialogInterface;

import androidx.preference.TwoStatePreference;

import com.sylarel.nora.App;

import app.ui.AppHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppSettingsFragment owner;

    public DialogClickListener(AppSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        AppSettingsFragment owner = this.owner;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                App app = App.instance;
                AppHelper.getInstance().getDeviceHandler().getSelfDevice().setReceiveNotifications(false);
                TwoStatePreference pref = owner.receiveNotificationsPref;
                // Throws if the fragment has no notifications switch bound.
                Intrinsics.checkNotNull(pref);
                pref.setChecked(false);
                return;
            default:
        }
        // Mode 1 and any other mode besides 0 end up here.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        TwoStatePreference pref = owner.receiveNotificationsPref;
        Intrinsics.checkNotNull(pref);
        pref.setChecked(true);
        App app = App.instance;
        AppHelper.getInstance().getDeviceHandler().getSelfDevice().setReceiveNotifications(true);
    }
}
