/*
 * Hands `FCMService` push messages built with `RemoteMessage.Builder` and checks what it posts or
 * starts, inside the signed-in app from `SignedIn`. The channel test sends six push types and
 * waits for six notifications, since image pushes post later. The token test signs in, sends a new
 * token and reads it back from the server's `account.devices`, then sends a boot broadcast. The
 * remote-start test walks the role and permission cases through the next started activity.
 */
package com.sylarel.nora.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.device.DeviceType;
import app.device.LocalDevice;
import app.ui.AppHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;

import java.time.Duration;
import java.util.List;

import jobs.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** Push messages and tokens reach FCMService as the system delivers them, in the signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest extends SignedIn {
    /**
     * Takes alternating keys and values as the message's data. An odd count would index past the
     * array.
     */
    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.addData(keyValues[i], keyValues[i + 1]);
        }
        return builder.build();
    }

    /** The service numbers a notification by the clock's millisecond: each push comes a millisecond after the last. */
    private static void deliver(FCMService service, RemoteMessage message) {
        // Advancing Robolectric's clock and also sleeping 2 ms of real time means the next push
        // sees a later millisecond whichever clock the service reads.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        service.onMessageReceived(message);
    }

    @Test
    public void eachPushTypePostsOnItsChannel() {
        FCMService service = Robolectric.setupService(FCMService.class);
        deliver(service, push("type", "CAMERA_OFFLINE", "device", "Hall"));
        deliver(service, push("type", "STORAGE_ALERT", "device", "Hall", "deviceId", "7"));
        deliver(service, push("type", "BATTERY_LOW", "device", "Hall"));
        deliver(service, push("type", "THERMAL_ALERT", "device", "Hall"));
        // The image URL can't be read here: the notification still goes out, without the picture.
        deliver(service, push("type", "CAMERA_MOTION", "device", "Hall", "image", "http://127.0.0.1:1/none.jpg", "smartType", "2"));
        deliver(service, push("type", "CAMERA_SOUND", "device", "Door", "image", "http://127.0.0.1:1/none.jpg"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The two image pushes first try port 1 on loopback, where nothing answers; they post only
        // after that fails.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 6); // an image push posts once its picture fails
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Motion and sound share the "motion_" prefix followed by the device name, so "Hall" and
        // "Door" get separate channels.
        String[] channels = {"CAMERA_OFFLINE", "STORAGE_ALERT", "BATTERY_LOW", "THERMAL_ALERT", "motion_Hall", "motion_Door"};
        for (String channel : channels) {
            // Each channel carries exactly one notification and exists in the manager under its
            // own id.
            assertEquals(1, posted.stream().filter(n -> n.getChannelId().equals(channel)).count());
            assertEquals(channel, nm.getNotificationChannel(channel).getId());
        }
        // A motion or sound tap opens the monitor's events.
        for (Notification event : posted.stream().filter(n -> n.getChannelId().startsWith("motion_")).toArray(Notification[]::new)) {
            Intent tap = shadowOf(event.contentIntent).getSavedIntent();
            assertEquals(MonitorActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("events", tap.getStringExtra("page"));
        }
    }

    @Test
    public void aNewTokenReachesTheServerWhenLoggedInAndBootFetchesIt() {
        // Logged in counts once the server has answered this device's info.
        LocalDevice.get().syncInfoToServer();
        // `syncInfoToServer` answers asynchronously, so the test waits for the logged-in state.
        waitFor(() -> AppHelper.getInstance().authenticationHandler.isLoggedIn());
        Robolectric.setupService(FCMService.class).onNewToken("token-2");
        // The token counts as received once some device of the account stores "token-2" under
        // "FCMToken".
        waitFor(() -> account.devices.values().stream().anyMatch(device -> "token-2".equals(device.get("FCMToken"))));

        // Boot asks Firebase for the token; the fetch ends (here without a network, so it fails) and is logged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        // Any log line under the "MessagingHelper" tag shows that the boot fetch ran to its end.
        waitFor(() -> !ShadowLog.getLogsForTag("MessagingHelper").isEmpty());
    }

    @Test
    public void remoteStartOpensTheCameraOnlyOnACameraThatAllowsIt() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // A monitor that allows remote start still starts nothing.
        LocalDevice.get().setRole(DeviceType.MONITOR);
        LocalDevice.get().setRemoteStartAuthorized(true);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LocalDevice.get().setRole(DeviceType.CAMERA);
        // A camera that does not allow it starts nothing either; only a camera with permission
        // opens `CameraActivity`.
        LocalDevice.get().setRemoteStartAuthorized(false);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LocalDevice.get().setRemoteStartAuthorized(true);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertEquals(CameraActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
