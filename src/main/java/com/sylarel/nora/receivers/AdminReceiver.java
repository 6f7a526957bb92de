package com.sylarel.nora.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * Receiver class to provide control over the device functionalities.
 */
public final class AdminReceiver extends DeviceAdminReceiver {
}
