package com.sylarel.nora.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.core.MetricKey;
import app.core.SharedPrefs;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.ui.AppHelper;

import com.sylarel.nora.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system broadcasts the app listens for (kept here until the receivers join the build). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Test
    public void heartbeatReopensTheCameraOnlyWhenTheAppIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Intent heartbeat = new Intent("nora.action.heartbeat").putExtra("requestCode", 2);
        LocalDevice.get().setRole(DeviceType.CAMERA);
        AppHelper.getInstance().setInitialized(true);
        new AlarmReceiver().onReceive(app, heartbeat);
        assertNull(shadowOf(app).getNextStartedActivity());

        AppHelper.getInstance().setInitialized(false);
        new AlarmReceiver().onReceive(app, heartbeat);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("deadlock", false));

        LocalDevice.get().setRole(DeviceType.MONITOR);
        new AlarmReceiver().onReceive(app, heartbeat);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAppUpgradeStoresItsTime() {
        long before = System.currentTimeMillis();
        SharedPrefs.stores.get(MetricKey.APP_INFO).edit().putInt("version_code", -1).commit();
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertTrue(SharedPrefs.stores.get(MetricKey.APP_INFO).getLong("upgrade_time", 0) >= before);
    }
}
