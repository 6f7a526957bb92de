/*
 * Handles alarm broadcasts by relaunching the app when this device has the camera role and the app
 * has not finished initializing. Only the heartbeat action reaches the relaunch logic; empty
 * actions and the alarm action are ignored. The intent's requestCode extra picks the reason string
 * passed to AppHelper.openLanding.
 */
package com.sylarel.nora.receivers;

import app.device.DeviceType;
import app.device.LocalDevice;

import kotlin.jvm.internal.Intrinsics;

import logging.LogLevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ui.AppHelper;

import logging.Logger2;

/** Alarm receiver. */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && !Intrinsics.areEqual(action, "nora.action.alarm") && Intrinsics.areEqual(action, "nora.action.heartbeat")) {
            // Both conditions must hold, so a camera whose app is already initialized is left
            // alone.
            if (LocalDevice.get().getRole() == DeviceType.CAMERA && !AppHelper.getInstance().isInitialized()) {
                Logger2.log("ReLauncher", "Relaunching the camera via Alarm", LogLevel.CRITICAL);
                // Request code 1 stands for a crash, 2 for a deadlock, anything else for an ANR.
                int intExtra = intent.getIntExtra("requestCode", 0);
                // A missing extra reads as 0 and so yields "anr".
                String str = "anr";
                if (intExtra == 1) {
                    str = "crash";
                } else if (intExtra == 2) {
                    str = "deadlock";
                }
                AppHelper.openLanding(context, str);
            }
        }
    }
}
