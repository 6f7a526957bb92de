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

import com.google.firebase.messaging.RemoteMessage;
import com.sylarel.nora.camera.CameraActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages reach FCMService as the system delivers them (kept here until FCMService joins the build). */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.addData(keyValues[i], keyValues[i + 1]);
        }
        return builder.build();
    }

    @Test
    public void eachPushTypePostsOnItsChannel() {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(push("type", "CAMERA_OFFLINE", "device", "Hall"));
        service.onMessageReceived(push("type", "STORAGE_ALERT", "device", "Hall", "deviceId", "7"));
        service.onMessageReceived(push("type", "BATTERY_LOW", "device", "Hall"));
        service.onMessageReceived(push("type", "THERMAL_ALERT", "device", "Hall"));
        // The image URL can't be read here: the notification still goes out, without the picture.
        service.onMessageReceived(push("type", "CAMERA_MOTION", "device", "Hall", "image", "http://127.0.0.1:1/none.jpg", "smartType", "2"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(5, posted.size());
        String[] channels = {"CAMERA_OFFLINE", "STORAGE_ALERT", "BATTERY_LOW", "THERMAL_ALERT", "motion_Hall"};
        for (String channel : channels) {
            assertEquals(1, posted.stream().filter(n -> n.getChannelId().equals(channel)).count());
            assertEquals(channel, nm.getNotificationChannel(channel).getId());
        }
        Notification motion = posted.stream().filter(n -> n.getChannelId().equals("motion_Hall")).findFirst().get();
        Intent tap = shadowOf(motion.contentIntent).getSavedIntent();
        assertEquals("events", tap.getStringExtra("page"));
    }

    @Test
    public void remoteStartOpensTheCameraOnlyOnACameraThatAllowsIt() {
        FCMService service = Robolectric.setupService(FCMService.class);
        LocalDevice.get().setRole(DeviceType.MONITOR);
        LocalDevice.get().setRemoteStartAuthorized(true);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LocalDevice.get().setRole(DeviceType.CAMERA);
        LocalDevice.get().setRemoteStartAuthorized(false);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LocalDevice.get().setRemoteStartAuthorized(true);
        service.onMessageReceived(push("type", "REMOTE_START"));
        assertEquals(CameraActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
