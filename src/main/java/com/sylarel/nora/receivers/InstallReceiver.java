/*
 * Records an upgrade time when the app package is replaced and the installed version code differs
 * from the one stored in the APP_INFO preferences. The installed code is cached in the app's
 * pending-requests value.
 */
package com.sylarel.nora.receivers;

import kotlin.jvm.internal.Intrinsics;

import app.core.MetricKey;
import app.core.SharedPrefs;

import logging.LogLevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ui.AppHelper;

import com.sylarel.nora.App;

import java.util.LinkedHashMap;

import app.logging.AppLog;

import logging.Logger2;

/** Install listener. */
public final class InstallReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (context != null && action != null && action.equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            App app = AppHelper.getInstance();
            // A value of zero or below means nothing is cached yet, so it is filled from
            // AppLog.getVersionCode before it is used.
            if (app.getPendingRequests() <= 0) {
                app.setPendingRequests(AppLog.getVersionCode(AppHelper.getInstance()));
            }
            int installedVersion = app.getPendingRequests();
            LinkedHashMap linkedHashMap = SharedPrefs.stores;
            Object obj = linkedHashMap.get(MetricKey.APP_INFO);
            // checkNotNull throws a NullPointerException if SharedPrefs.stores has no APP_INFO
            // entry.
            Intrinsics.checkNotNull(obj);
            // The stored code defaults to 0, so with nothing stored and an installed code of 57
            // the two differ and upgrade_time is written. This method does not update version_code
            // itself.
            if (installedVersion != ((SharedPreferences) obj).getInt("version_code", 0)) {
                MetricKey metricKey = MetricKey.APP_INFO;
                SharedPrefs.putLong2(metricKey, "upgrade_time", System.currentTimeMillis());
                Logger2.log("InstallReceiver", "applicationUpdated: Update complete", LogLevel.INFO);
            }
        }
    }
}
