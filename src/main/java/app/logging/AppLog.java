package app.logging;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import logging.LogLevel;
import logging.Logger2;

/** The app's plain log line and its installed version code. */
public final class AppLog {
    private AppLog() {}

    public static void log(String message) {
        Logger2.log("AppLog", message, LogLevel.INFO);
    }

    /** The installed version code, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
