/*
 * Answers a permission request without prompting: it reads each permission's current state from
 * the package manager and passes the results, with the original request code, to the activity as a
 * permission-request result.
 */
package app.tasks;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback;

/**
 * Task posted by app.compat.ActivityCompat below API 23 (kind 1): reports each requested
 * permission's current grant state to the activity's permission-result callback.
 */
public final class TaskRunnable implements Runnable {
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;
    public final int kind;

    public TaskRunnable(String[] permissions, Activity activity, int requestCode, int kind) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // One result per permission in the same index order, so an empty request yields an empty
        // array.
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            // The activity must implement OnRequestPermissionsResultCallback, or the cast after
            // this loop throws ClassCastException.
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
