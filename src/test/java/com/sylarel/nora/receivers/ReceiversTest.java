/*
 * Drives `AlarmReceiver`, `CameraBackgroundJobService` and `InstallReceiver` directly against
 * Robolectric's application, then reads which activity, if any, was started. The heartbeat and job
 * tests each walk the same three cases. As a camera while `AppHelper` is initialized, nothing
 * starts. As a camera while it is not, `LandingActivity` starts with a flag extra. As a monitor,
 * nothing starts. The install test only checks the time that is stored.
 */
package com.sylarel.nora.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.os.Parcel;
import android.content.Intent;

import app.core.MetricKey;
import app.core.SharedPrefs;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.ui.AppHelper;

import com.sylarel.nora.LandingActivity;
import com.sylarel.nora.services.CameraBackgroundJobService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        // `getNextStartedActivity` removes the intent it returns, so each check sees only starts
        // made since the last read.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppHelper.getInstance().setInitialized(false);
        new AlarmReceiver().onReceive(app, heartbeat);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), started.getComponent().getClassName());
        // The heartbeat marks its restart with the "deadlock" extra; the job service below uses
        // "crash".
        assertTrue(started.getBooleanExtra("deadlock", false));

        LocalDevice.get().setRole(DeviceType.MONITOR);
        new AlarmReceiver().onReceive(app, heartbeat);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The job service (nothing in the app schedules it; the system starts it) makes the same choice after a crash. */
    @Test
    public void jobServiceReopensTheCameraOnlyWhenTheAppIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        CameraBackgroundJobService service = Robolectric.setupService(CameraBackgroundJobService.class);
        // Parameters read from an empty parcel; their contents play no part in the checks.
        JobParameters job = JobParameters.CREATOR.createFromParcel(Parcel.obtain());
        LocalDevice.get().setRole(DeviceType.CAMERA);
        AppHelper.getInstance().setInitialized(true);
        // True means the job keeps going after `onStartJob` returns. The one-second idle lets its
        // delayed step run and call `jobFinished`.
        assertTrue(service.onStartJob(job));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).getIsJobFinished());

        AppHelper.getInstance().setInitialized(false);
        service.onStartJob(job);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("crash", false));

        LocalDevice.get().setRole(DeviceType.MONITOR);
        service.onStartJob(job);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAppUpgradeStoresItsTime() {
        long before = System.currentTimeMillis();
        // Sets the stored "version_code" to -1 before the broadcast arrives.
        SharedPrefs.stores.get(MetricKey.APP_INFO).edit().putInt("version_code", -1).commit();
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        // The default of 0 is below `before`, so a missing "upgrade_time" fails this check.
        assertTrue(SharedPrefs.stores.get(MetricKey.APP_INFO).getLong("upgrade_time", 0) >= before);
    }
}
