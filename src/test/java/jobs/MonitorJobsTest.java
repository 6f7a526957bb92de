package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.Device;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.liveview.DeviceCardHolder;
import app.ui.AppHelper;
import com.sylarel.nora.R;
import com.sylarel.nora.activitylog.ActivityLogActivity;
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity;
import com.sylarel.nora.device.schedule.ScheduleEditorActivity;
import com.sylarel.nora.device.settings.RemoteCameraSettingsActivity;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.monitor.pairing.DevicePairingActivity;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Monitor mode (J26, J28-J31, J37, J39, J42) against the backend stand-in, signed in with two cameras. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest extends SignedIn {
    private MonitorActivity monitor;

    private DeviceCardHolder card(String name) {
        RecyclerView list = monitor.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            DeviceCardHolder holder = (DeviceCardHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.getDevice().getName().equals(name)) return holder;
        }
        return null;
    }

    private void openDeviceList() {
        LocalDevice.get().setRole(DeviceType.MONITOR); // the landing screen's choice: this phone is a monitor
        monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        waitFor(() -> card("Hall") != null && card("Door") != null);
    }

    @Test
    public void deviceListShowsTheAccountsCamerasWithTheirState() {
        openDeviceList();
        assertEquals("Hall", card("Hall").detailsView.getText().toString());
        assertEquals("ONLINE", card("Hall").getDevice().getState().name());
        assertEquals("OFFLINE", card("Door").getDevice().getState().name());
    }

    @Test
    public void remoteStartIsSentOnlyForACameraThatAllowsIt() {
        openDeviceList();
        DeviceCardHolder door = card("Door"), hall = card("Hall");
        door.actionContainer.performClick();
        assertFalse(door.isTimerRunning);
        CharSequence before = hall.actionLabel.getText();
        hall.actionContainer.performClick();
        assertTrue(hall.isTimerRunning);
        assertNotEquals(before, hall.actionLabel.getText());
    }

    @Test
    public void cameraSettingsOpenForTheCardsCameraAndTakeANewName() {
        openDeviceList();
        card("Hall").moreButton.performClick();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals("cam1", next.getStringExtra("deviceUuid"));
        RemoteCameraSettingsActivity settings = Robolectric.buildActivity(RemoteCameraSettingsActivity.class, next).setup().get();
        assertEquals("Hall", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        settings.getSharedPreferences("internal_prefs_cam1", 0).edit().putString("_camera_name", "Porch").commit();
        assertEquals("Porch", AppHelper.getInstance().deviceHandler.getDevice("cam1").getName());
    }

    @Test
    public void aNewMotionScheduleIsSavedToTheDevice() {
        openDeviceList();
        Device hall = AppHelper.getInstance().deviceHandler.getDevice("cam1");
        ScheduleEditorActivity editor = Robolectric.buildActivity(ScheduleEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1")).setup().get();
        String before = hall.getMdSchedule();
        editor.getWeekdayToggleManager().getSwitches().get(0).setChecked(true);
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.isFinishing());
        assertNotEquals(before, hall.getMdSchedule());
    }

    @Test
    public void aNewDetectionZoneIsSavedToTheCameraOnTheServer() {
        openDeviceList();
        ActivityController<DetectionZoneEditorActivity> editor = Robolectric.buildActivity(DetectionZoneEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1")).setup();
        shadowOf(editor.get()).clickMenuItem(R.id.addMenuOption);
        editor.pause().stop().destroy();
        waitFor(() -> String.valueOf(account.devices.get("cam1").get("dz_data")).contains("coords"));
    }

    @Test
    public void pairingShowsTheServersCode() {
        DevicePairingActivity pairing = Robolectric.buildActivity(DevicePairingActivity.class).setup().get();
        waitFor(() -> pairing.codeView.getText().length() > 0);
        assertEquals(1f, pairing.codeView.getAlpha(), 0f);
    }

    @Test
    public void activityLogListsTheAccountsLog() {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("device.setting.name", "Hall");
        log.put("logType", 1);
        log.put("logData", "");
        log.put("createdAt", "today");
        account.activityLogs.add(log);
        ActivityLogActivity activity = Robolectric.buildActivity(ActivityLogActivity.class).setup().get();
        waitFor(() -> activity.mViewAdapter.getItemCount() == 1);
    }

    @Test
    public void userAccessListsWhoSharesTheCameras() {
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("id", 1);
        access.put("name", "Bo");
        access.put("email", "bo@b.c");
        access.put("devices", List.of("cam1"));
        account.userAccess.add(access);
        UserAccessActivity activity = Robolectric.buildActivity(UserAccessActivity.class).setup().get();
        waitFor(() -> ((List<?>) activity.getAccessAdapter().data).size() == 1);
    }
}
