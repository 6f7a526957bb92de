package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channels the app posts on (API 26+). Creating a channel that already exists
 * only updates its name, so callers create it before each notify.
 */
public final class NotificationChannels {

    /** Ongoing work such as the event download progress. */
    public static NotificationChannel create(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Failures the user should see at once. */
    public static NotificationChannel createForErrors(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** One channel per camera for its motion and sound alerts. */
    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel cameraOffline() {
        return new NotificationChannel("CAMERA_OFFLINE", "Camera offline", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel storageAlert() {
        return new NotificationChannel("STORAGE_ALERT", "Storage alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel batteryLow() {
        return new NotificationChannel("BATTERY_LOW", "Battery low", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel thermalAlert() {
        return new NotificationChannel("THERMAL_ALERT", "Thermal alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel messages() {
        return new NotificationChannel("fcm", "Messages", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
