/*
 * Requests runtime permissions for an activity after dropping POST_NOTIFICATIONS on devices below
 * API 33. Every entry is checked first and the indexes to drop are collected. The remaining
 * permissions are then copied in their original order. On API 23 and above, the activity is asked
 * directly; below that, a task is posted to the main looper. If every requested permission was
 * dropped, nothing is requested at all.
 */
package app.compat;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback;
import androidx.core.content.ContextCompat;

import app.tasks.TaskRunnable;

public abstract class ActivityCompat extends ContextCompat {
    public static void requestPermissionsCompat(final Activity activity, String[] permissions, final int i) {
        HashSet hashSet = new HashSet();
        int index = 0;
        while (true) {
            if (index >= permissions.length) {
                break;
            } else if (TextUtils.isEmpty(permissions[index])) {
                // A null or empty entry throws before any request is made.
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
            } else {
                // POST_NOTIFICATIONS is left out below API 33
                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
                    hashSet.add(Integer.valueOf(index));
                }
                index++;
            }
        }
        int size = hashSet.size();
        // For example, ["CAMERA", "POST_NOTIFICATIONS"] on API 30 drops one index and gives a new
        // array ["CAMERA"]. When nothing is dropped, the original array is passed through as is.
        String[] filteredPermissions = size > 0 ? new String[permissions.length - size] : permissions;
        if (size > 0) {
            // If every entry was dropped, the method returns with no request and no result
            // callback.
            if (size == permissions.length) {
                return;
            }
            int next = 0;
            for (int source = 0; source < permissions.length; source++) {
                if (!hashSet.contains(Integer.valueOf(source))) {
                    filteredPermissions[next] = permissions[source];
                    next++;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(filteredPermissions, i);
            return;
        }
        // Below API 23 the filtered list goes to a task posted to the main looper, and only for an
        // activity that is an OnRequestPermissionsResultCallback.
        if (activity instanceof OnRequestPermissionsResultCallback) {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(filteredPermissions, activity, i, 1));
        }
    }
}
