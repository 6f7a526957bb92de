/*
 * Runs the monitor side of the app against the signed-in account that SignedIn supplies, with its
 * cameras Hall (cam1) and Door (cam2). Most tests first call openDeviceList, which makes this
 * phone a monitor, opens MonitorActivity and waits until both cameras have cards. Each test then
 * drives a screen and waits for its effect on the shared account data or on the cards. Any account
 * data a screen must load, such as zones or offline times, is set before openDeviceList.
 * cameraOnline connects a camera as a second socket client that answers the monitor's WebRTC
 * offers and records what it hears, and every test that opens one closes it before returning.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.content.DialogInterface;
import app.tasks.ApiResponseTask;
import app.useraccess.UserAccess;
import app.useraccess.UserAccessAddHolder;
import com.sylarel.nora.device.userAccess.UserAccessAddActivity;
import com.sylarel.nora.device.userAccess.UserAccessEditActivity;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.DeviceType;
import app.device.Quality;
import app.settings.GeneralSettingsFragment;
import androidx.preference.ListPreference;
import java.util.function.Function;
import app.device.LocalDevice;
import app.liveview.DeviceCardHolder;
import app.ui.AppHelper;
import app.ui.LiveState;
import communication.MessageType;
import com.sylarel.nora.R;
import com.sylarel.nora.activitylog.ActivityLogActivity;
import com.sylarel.nora.device.detectionZones.ActivityZoneImageView;
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import app.tasks.ActivityZone;
import org.robolectric.annotation.GraphicsMode;
import com.sylarel.nora.device.schedule.ScheduleEditorActivity;
import com.sylarel.nora.device.settings.RemoteCameraSettingsActivity;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.monitor.pairing.DevicePairingActivity;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import app.connection.ConnectionListener;
import app.rtc.PeerConnectionData;
import app.rtc.RtcHandler;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.DataChannel;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Monitor mode against the backend stand-in, signed in with two cameras. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest extends SignedIn {
    /**
     * Null until openDeviceList runs; card() reads its device list, so card() must not be called
     * before then.
     */
    private MonitorActivity monitor;
    /**
     * Kept beside the activity so a test can take the monitor through pause, stop, restart and
     * resume, as when another screen covers it and then closes.
     */
    private ActivityController<MonitorActivity> monitorScreen;

    /**
     * Looks only at rows attached to the RecyclerView, so a card scrolled off screen is not found
     * and null comes back; waitFor loops count on that null. Every child is cast to
     * DeviceCardHolder, so the list is taken to hold device cards only, and the first card with a
     * matching name wins.
     */
    private DeviceCardHolder card(String name) {
        RecyclerView list = monitor.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            DeviceCardHolder holder = (DeviceCardHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.getDevice().getName().equals(name)) return holder;
        }
        return null;
    }

    /**
     * The role is set before the activity is built. setup() runs it to resumed, and the wait ends
     * only once both cameras' cards are attached.
     */
    private void openDeviceList() {
        LocalDevice.get().setRole(DeviceType.MONITOR); // the landing screen's choice: this phone is a monitor
        monitorScreen = Robolectric.buildActivity(MonitorActivity.class).setup();
        monitor = monitorScreen.get();
        waitFor(() -> card("Hall") != null && card("Door") != null);
    }

    @Test
    public void deviceListShowsTheAccountsCamerasWithTheirState() throws Exception {
        openDeviceList();
        assertEquals("Hall", card("Hall").detailsView.getText().toString());
        assertEquals("ONLINE", card("Hall").getDevice().getState().name());
        assertEquals("OFFLINE", card("Door").getDevice().getState().name());
        assertEquals(monitor.getString(R.string.never), card("Door").statusText.getText().toString()); // the server knows no offline time
        Socket camera = cameraOnline("cam1", new CopyOnWriteArrayList<>());
        // Taken in whole seconds just before the drop, so the server's offlineSince, also in
        // seconds, has to be at least this.
        long dropped = System.currentTimeMillis() / 1000;
        camera.close(); // Hall's connection drops: it reports nothing
        waitFor(() -> "OFFLINE".equals(card("Hall").getDevice().getState().name()));
        // The server keeps seconds and the card formats milliseconds: 1700000000 becomes
        // 1700000000000. The check below compares seconds with seconds on its left and
        // milliseconds with milliseconds on its right.
        long since = ((Number) account.devices.get("cam1").get("offlineSince")).longValue() * 1000;
        assertTrue(since / 1000 >= dropped && since <= System.currentTimeMillis()); // since the drop
        // Built with the same flags as the card, so a unit slip, such as seconds read as
        // milliseconds, would show a date near 1970 and fail here.
        assertEquals(monitor.getString(R.string.last_seen, DateUtils.formatDateTime(monitor, since, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)),
                card("Hall").statusText.getText().toString());
        // setForceNew gives each call a fresh connection, so the closed socket is not reused.
        camera = cameraOnline("cam1", new CopyOnWriteArrayList<>());
        camera.emit("MSG_UPDATE_DEVICE_INFO", new JSONObject().put("uuid", "cam1").put("state", 1)); // Hall is back
        // Both the state and the status text are awaited, so a card that went online but kept the
        // "last seen" line still fails.
        waitFor(() -> "ONLINE".equals(card("Hall").getDevice().getState().name())
                && monitor.getString(R.string.waitPlay).equals(card("Hall").statusText.getText().toString()));
        camera.close();
    }

    @Test
    public void aRecordingCamerasCardShowsHowLongItHasRecorded() throws Exception {
        openDeviceList();
        DeviceCardHolder hall = card("Hall");
        hall.liveView.onDataChannelMessage("cam1", new JSONObject().put("upd_recording_state", 5000)); // Hall has recorded for 5 s
        // Runs the card's posted update so the timer text is set before it is read. 5000 ms shows
        // as 00:05 in minutes and seconds.
        ShadowLooper.idleMainLooper();
        assertEquals("00:05", hall.timeText.getText().toString());
    }

    @Test
    public void inviteSharesTheAppsLinkThroughAChooser() {
        openDeviceList();
        monitor.findViewById(R.id.blockView).performClick();
        // Pops the first intent the monitor started; the share is wrapped in a chooser.
        Intent chooser = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    @Test
    public void remoteStartIsSentOnlyForACameraThatAllowsIt() throws Exception {
        openDeviceList();
        List<String> heard = new CopyOnWriteArrayList<>();
        Socket camera = cameraOnline("cam1", heard);
        // Registered after cameraOnline returns, when the socket is already signed in; the
        // monitor's start request reaches this handler.
        camera.on("MSG_REMOTE_START", args -> heard.add("start from " + args[0]));
        waitFor(() -> card("Hall") != null);
        DeviceCardHolder door = card("Door"), hall = card("Hall");
        // Door is offline, so its action starts no timer. Hall's does, and its label changes.
        door.actionContainer.performClick();
        assertFalse(door.isTimerRunning);
        CharSequence before = hall.actionLabel.getText();
        hall.actionContainer.performClick();
        assertTrue(hall.isTimerRunning);
        assertNotEquals(before, hall.actionLabel.getText());
        // The sender's JSON is matched as text, so this needs uuid to be its first key and to hold
        // this phone's uuid.
        waitFor(() -> heard.toString().contains("start from {\"uuid\":\"" + LocalDevice.get().getUuid()));
        camera.close();
    }

    @Test
    public void cameraSettingsOpenForTheCardsCameraAndTakeANewNameAndQuality() throws JSONException {
        openDeviceList();
        card("Hall").moreButton.performClick();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        // The card's more button opens settings for its own camera through the deviceUuid extra.
        assertEquals("cam1", next.getStringExtra("deviceUuid"));
        RemoteCameraSettingsActivity settings = Robolectric.buildActivity(RemoteCameraSettingsActivity.class, next).setup().get();
        assertEquals("Hall", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        // The rename goes through the camera's own preference file. commit() writes at once, so
        // the next line expects the local device already renamed, while the server copy is awaited
        // after it.
        settings.getSharedPreferences("internal_prefs_cam1", 0).edit().putString("_camera_name", "Porch").commit();
        assertEquals("Porch", AppHelper.getInstance().deviceHandler.getDevice("cam1").getName());
        waitFor(() -> "Porch".equals(account.devices.get("cam1").get("name"))); // the new name reaches the server
        buyPremium();
        // Also read from a freshly built settings screen below, which shows that the choice
        // outlived the screen that made it.
        Function<RemoteCameraSettingsActivity, ListPreference> qualityList = screen -> ((GeneralSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_container)).findPreference("_video_quality");
        ListPreference quality = qualityList.apply(settings);
        assertEquals(Quality.values().length, quality.getEntries().length); // one choice per quality the app has
        // The second entry is HD, as the wait below expects.
        quality.setValue(quality.getEntryValues()[1].toString()); // the second choice, as the list's dialog sets it; premium keeps it
        // Both sides are compared as strings, so a number or a string stored on the server both
        // match.
        waitFor(() -> String.valueOf(Quality.HD.getCode()).equals(String.valueOf(account.devices.get("cam1").get("videoQuality"))));
        assertEquals(quality.getEntries()[1], qualityList.apply(Robolectric.buildActivity(RemoteCameraSettingsActivity.class, next).setup().get()).getSummary());
        // The card is now found by its new name; card("Hall") would return null.
        waitFor(() -> shadowOf(card("Porch").extraButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_quality_high); // the card's live view shows HD
    }

    @Test
    public void motionSchedulesAddedAndDeletedReachTheCameraOnTheServer() {
        openDeviceList();
        ScheduleEditorActivity empty = Robolectric.buildActivity(ScheduleEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1")).setup().get();
        empty.findViewById(R.id.saveButton).performClick(); // no weekday chosen: nothing is saved
        assertEquals(empty.getString(R.string.schedule_no_days), ShadowToast.getTextOfLatestToast());
        // Two editors, each with one weekday (the first, then the second), each saving one
        // schedule. Finishing shows the save was accepted.
        for (int day = 0; day < 2; day++) {
            ScheduleEditorActivity editor = Robolectric.buildActivity(ScheduleEditorActivity.class,
                    new Intent().putExtra("cameraUuid", "cam1")).setup().get();
            editor.getWeekdayToggleManager().getSwitches().get(day).setChecked(true);
            editor.findViewById(R.id.saveButton).performClick();
            assertTrue(editor.isFinishing());
        }
        waitFor(() -> serverSchedules().length() == 2);
        // scheduleIndex 0 opens the first saved schedule, and removing it leaves one on the
        // server.
        ScheduleEditorActivity editor = Robolectric.buildActivity(ScheduleEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1").putExtra("scheduleIndex", 0)).setup().get();
        editor.findViewById(R.id.remove).performClick();
        waitFor(() -> serverSchedules().length() == 1);
    }

    /**
     * A camera without md_schedule counts as an empty array. A parse failure becomes an
     * AssertionError because the waitFor lambdas can't throw a checked exception.
     */
    private JSONArray serverSchedules() {
        try {
            return new JSONArray(String.valueOf(account.devices.get("cam1").getOrDefault("md_schedule", "[]")));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewDetectionZoneIsSavedToTheCameraOnTheServer() {
        openDeviceList();
        ActivityController<DetectionZoneEditorActivity> editor = Robolectric.buildActivity(DetectionZoneEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1")).setup();
        // Adds a zone. The test then waits for the server only after the editor is destroyed, as
        // saving is expected on leaving the screen.
        shadowOf(editor.get()).clickMenuItem(R.id.addMenuOption);
        editor.pause().stop().destroy();
        // "coords" in the stored text shows that a zone with points reached the server.
        waitFor(() -> String.valueOf(account.devices.get("cam1").get("dz_data")).contains("coords"));
    }

    @Test
    public void zonesTheEditorCannotReadAreNotOverwritten() {
        String stored = "[{\"id\":\"0\",\"name\":\"Gate\",\"color\":\"#ff5722\",\"coords\":[{\"x\":10,\"y\":10}]}]"; // a color the editor can't read
        // Set before openDeviceList so the app's device copy loads this text.
        account.devices.get("cam1").put("dz_data", stored);
        openDeviceList();
        // Opened and closed with no edit; the local copy must keep the seeded text exactly.
        Robolectric.buildActivity(DetectionZoneEditorActivity.class, new Intent().putExtra("cameraUuid", "cam1")).setup().pause().stop().destroy();
        assertEquals(stored, AppHelper.getInstance().deviceHandler.getDevice("cam1").getDzData());
    }

    /** The editor's zone image: no zone clears it, and a zone without a colour of its own is filled see-through. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theZoneImageClearsOnNoZoneAndFillsAZoneWithoutAColourSeeThrough() {
        openDeviceList();
        ActivityZoneImageView view = Robolectric.buildActivity(DetectionZoneEditorActivity.class,
                new Intent().putExtra("cameraUuid", "cam1")).setup().get().getDetectionZoneImageView();
        // A null zone leaves no zones at all.
        view.setActivityZone(null);
        assertTrue(view.getActivityZones().isEmpty());
        ActivityZone zone = new ActivityZone();
        // A 10 by 10 square that covers the whole test bitmap, so pixel (5, 5) lies inside the
        // fill.
        zone.setPoints(List.of(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10), new PointF(0, 10)));
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        view.drawZone(new Canvas(image), zone, false);
        // An opaque fill would leave red at 0x15 (21). Above 100 needs most of white's 255 to show
        // through.
        assertTrue(Color.red(image.getPixel(5, 5)) > 100); // the primary colour (red 0x15) over white, not hiding it
    }

    @Test
    public void pairingOpensFromTheCardWithTheServersCodeCountingDown() {
        openDeviceList();
        // The card's play/pause icon must be visible before its tap opens pairing.
        assertTrue(card("Hall").itemView.findViewById(R.id.play_pause_icon).isShown());
        card("Hall").itemView.findViewById(R.id.play_pause_icon).performClick();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(DevicePairingActivity.class.getName(), next.getComponent().getClassName());
        // Paused and stopped as Android does when pairing covers the monitor, so it can be
        // restarted below.
        monitorScreen.pause().stop();
        DevicePairingActivity pairing = Robolectric.buildActivity(DevicePairingActivity.class, next).setup().get();
        // The code comes from the server; until it arrives the text is empty.
        waitFor(() -> pairing.codeView.getText().length() > 0);
        assertEquals(1f, pairing.codeView.getAlpha(), 0f);
        // After 2 seconds the countdown reads 4 minutes 59; 300 more seconds take it past its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(pairing.getString(R.string.pairing_countdown, 4L, 59L), pairing.timerText.getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertEquals(pairing.getString(R.string.pairing_expired), pairing.timerText.getText().toString());
        // A success answer without a code switches the screen to its failure title.
        new ApiResponseTask(pairing, 5).onSuccess(new JSONObject()); // an answer without a code
        assertEquals(pairing.getString(R.string.pairing_failed_title), pairing.timerText.getText().toString());
        pairing.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(pairing.isFinishing());
        // Brings the monitor back from stopped, as after leaving pairing, to check that navigation
        // still works.
        monitorScreen.restart().resume();
        waitFor(() -> card("Hall") != null); // back on the monitor: its device list
        assertEquals(R.id.deviceListFragment, monitor.navHostFragment.getNavController().getCurrentDestination().getId());
        // Each bottom tab must move the nav controller to its own destination.
        for (int tab : new int[] {R.id.eventListFragment, R.id.monitorSettingsFragment}) {
            monitor.bottomNav.setSelectedItemId(tab);
            assertEquals(tab, monitor.navHostFragment.getNavController().getCurrentDestination().getId());
        }
    }

    @Test
    public void activityLogListsTheAccountsLog() {
        // A log entry keyed as the server sends it, with the device name under a dotted key.
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("device.setting.name", "Hall");
        log.put("logType", 1);
        log.put("logData", "");
        log.put("createdAt", "today");
        account.activityLogs.add(log);
        // No device list is opened; the log screen loads by itself and is awaited until it shows
        // the one entry.
        ActivityLogActivity activity = Robolectric.buildActivity(ActivityLogActivity.class).setup().get();
        waitFor(() -> activity.mViewAdapter.getItemCount() == 1);
    }

    @Test
    @Config(qualifiers = "h800dp") // the device list shows every row
    public void userAccessIsAddedEditedAndRemovedOnTheServer() {
        // Seconds, as the server keeps them. The row below expects the same moment in
        // milliseconds, 1700000000000.
        account.devices.get("cam2").put("offlineSince", 1700000000L); // server seconds
        openDeviceList();
        UserAccessAddActivity add = Robolectric.buildActivity(UserAccessAddActivity.class).setup().get();
        RecyclerView devices = add.findViewById(R.id.devices_recycler);
        // Ticks only the two cameras. Every attached row is checked, and Door's row must show its
        // offline time.
        for (int i = 0; i < devices.getChildCount(); i++) {
            UserAccessAddHolder row = (UserAccessAddHolder) devices.getChildViewHolder(devices.getChildAt(i));
            boolean camera = Set.of("Hall", "Door").contains(row.nameView.getText().toString());
            row.checkBox.setChecked(camera);
            if (!camera) assertEquals(add.getString(R.string.device_status_online_now), row.emailView.getText().toString()); // this phone
            if ("Door".equals(row.nameView.getText().toString())) assertEquals(add.getString(R.string.status_offline_since,
                    DateUtils.formatDateTime(add, 1700000000000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)), row.emailView.getText().toString());
        }
        AppHelper.getInstance().deviceHandler.markOfflineDevicesStale(); // the connection dropped: no offline time known
        Robolectric.buildActivity(UserAccessAddActivity.class).setup();
        ((TextView) add.findViewById(R.id.email_input)).setText("bo@b.c");
        ((TextView) add.findViewById(R.id.confirm_email_input)).setText("bob@b.c");
        ((TextView) add.findViewById(R.id.name_or_code_input)).setText("Bo");
        add.findViewById(R.id.invite_button).performClick(); // the e-mails differ: nothing is sent
        ((TextView) add.findViewById(R.id.confirm_email_input)).setText("bo@b.c");
        add.findViewById(R.id.invite_button).performClick();
        waitFor(() -> account.userAccess.size() == 1);
        // The invite carries both cameras' uuids, whatever the rows' order.
        assertEquals(Set.of("cam1", "cam2"), new HashSet<>((List<?>) account.userAccess.get(0).get("devices")));
        ActivityController<UserAccessActivity> list = Robolectric.buildActivity(UserAccessActivity.class).setup();
        waitFor(() -> accessList(list).size() == 1 && "Bo".equals(accessList(list).get(0).name));
        ((RecyclerView) list.get().findViewById(R.id.access_list)).getChildAt(0).performClick();
        UserAccessEditActivity edit = Robolectric.buildActivity(UserAccessEditActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.name_or_code_input)).setText("Bob");
        edit.findViewById(R.id.update_button).performClick();
        waitFor(() -> "Bob".equals(account.userAccess.get(0).get("name")));
        // Pause and resume make the list load again from the server, so it shows the new name.
        list.pause().resume();
        waitFor(() -> accessList(list).size() == 1 && "Bob".equals(accessList(list).get(0).name));
        edit.findViewById(R.id.remove_button).performClick();
        // Removal waits for the confirm dialog; its positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> account.userAccess.isEmpty());
        list.pause().resume();
        waitFor(() -> accessList(list).isEmpty());
    }

    /**
     * The adapter's data is cast without a check, so it must hold UserAccess items.
     */
    @SuppressWarnings("unchecked")
    private static List<UserAccess> accessList(ActivityController<UserAccessActivity> list) {
        return (List<UserAccess>) list.get().getAccessAdapter().data;
    }

    @Test
    public void liveViewConnectsThroughTheServerAndTheLowLightControlReachesTheCamera() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        openDeviceList();
        Socket camera = cameraOnline("cam1", heard);
        waitFor(() -> card("Hall") != null);
        DeviceCardHolder hall = card("Hall");
        // Tapping the live frame starts the WebRTC call to Hall through the server.
        hall.liveFrame.performClick();
        // Peers are keyed by camera uuid. An open data channel needs the offer and answer exchange
        // that cameraOnline performs.
        RtcHandler rtc = (RtcHandler) hall.liveView.getRtcManager();
        waitFor(() -> ((PeerConnectionData) rtc.peers.get("cam1")).dataChannel.state() == DataChannel.State.OPEN);
        // The tap sends set_low_light over the data channel, where the camera's observer records
        // it.
        hall.statusIcon.performClick();
        waitFor(() -> heard.toString().contains("set_low_light"));
        // A long press only shows a toast naming the forced state.
        hall.statusIcon.performLongClick();
        assertEquals(monitor.getString(R.string.forced_low_light_on), ShadowToast.getTextOfLatestToast());
        camera.close();
    }

    @Test
    public void aConnectFailureOfAnotherCameraLeavesTheOpenLiveViewAlone() throws Exception {
        openDeviceList();
        Socket camera = cameraOnline("cam1", new CopyOnWriteArrayList<>());
        waitFor(() -> card("Hall") != null);
        DeviceCardHolder hall = card("Hall");
        hall.liveFrame.performClick();
        RtcHandler rtc = (RtcHandler) hall.liveView.getRtcManager();
        waitFor(() -> ((PeerConnectionData) rtc.peers.get("cam1")).dataChannel.state() == DataChannel.State.OPEN);
        List<Object> failed = new CopyOnWriteArrayList<>();
        // Added after the card's listener, so when it hears the failure, the card has already
        // handled it.
        AppHelper.getInstance().getCommunicationManager().addListener(new ConnectionListener() { // told after the card
            @Override
            public void onEvent(MessageType type, Object[] data) {
                if (type == MessageType.MSG_RTC_CONNECT_FAILED) failed.add(data[0]);
            }
        });
        // Door's camera is offline: the server answers a signal for it with a connect failure naming Door.
        AppHelper.getInstance().getCommunicationManager().send(MessageType.MSG_RTC_ICE_CANDIDATE, new JSONObject().put("uuid", "cam2"));
        waitFor(() -> !failed.isEmpty());
        // Runs anything the card posted to the main thread before its state is read.
        ShadowLooper.idleMainLooper();
        LiveState state = hall.liveView.getState();
        boolean streaming = hall.hasActiveStream;
        camera.close(); // before the checks, so a failed one leaves no camera connected for the next test
        assertNotEquals(LiveState.CONNECT_FAILED, state);
        assertTrue(streaming);
    }

    /** A camera on its own socket: it answers the monitor's offer through the WebRTC stand-in and keeps what its data channels hear. */
    private Socket cameraOnline(String uuid, List<String> heard) throws Exception {
        // A connection of its own, apart from the app's socket, so the server sees the camera as
        // another client.
        Socket socket = IO.socket(URI.create("http://127.0.0.1:" + backend.port()), IO.Options.builder().setForceNew(true).build());
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions());
        // One-element arrays let the lambdas use values set later: the peer once created, and the
        // monitor's uuid once an offer arrives.
        PeerConnection[] peer = new PeerConnection[1];
        String[] monitorUuid = new String[1];
        // One proxy serves as peer, SDP and data-channel observer. Every method it gets returns
        // void, so null is returned for all, and any method it doesn't name is ignored.
        Object side = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PeerConnection.Observer.class, SdpObserver.class, DataChannel.Observer.class}, (proxy, method, args) -> {
            // Each data channel the monitor opens gets the same proxy as observer, so its messages
            // reach onMessage below.
            if (method.getName().equals("onDataChannel")) ((DataChannel) args[0]).registerObserver((DataChannel.Observer) proxy);
            if (method.getName().equals("onMessage")) heard.add(StandardCharsets.UTF_8.decode(((DataChannel.Buffer) args[0]).data).toString());
            // Fired for the answer made below: it becomes the local description and goes back to
            // the monitor that sent the offer.
            if (method.getName().equals("onCreateSuccess")) {
                SessionDescription answer = (SessionDescription) args[0];
                peer[0].setLocalDescription((SdpObserver) proxy, answer);
                socket.emit("MSG_RTC_ANSWER", new JSONObject().put("uuid", monitorUuid[0]).put("type", "answer").put("sdp", answer.description));
            }
            return null;
        });
        // No ICE servers are given, so the peers connect over loopback only.
        peer[0] = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(new PeerConnection.RTCConfiguration(List.of()), (PeerConnection.Observer) side);
        // The remote offer must be set before createAnswer, or there is nothing to answer.
        socket.on("MSG_RTC_OFFER", args -> {
            monitorUuid[0] = ((JSONObject) args[0]).optString("uuid");
            peer[0].setRemoteDescription((SdpObserver) side, new SessionDescription(SessionDescription.Type.OFFER, ((JSONObject) args[0]).optString("sdp")));
            peer[0].createAnswer((SdpObserver) side, new MediaConstraints());
        });
        boolean[] ready = new boolean[1];
        // The camera joins the monitor's account with the account's session cookie.
        JSONObject signIn = new JSONObject().put("type", "cookie").put("uid", account.uid).put("cookie", account.cookie);
        JSONObject info = new JSONObject().put("uuid", uuid);
        // Signs in, then, in the sign-in's reply, registers the camera's uuid; ready is set only
        // in that second reply, so the socket returned is signed in and known as this camera.
        socket.connect().emit("MSG_AUTHENTICATE", new Object[] {signIn}, a -> socket.emit("MSG_UPDATE_DEVICE_INFO", new Object[] {info}, b -> ready[0] = true));
        waitFor(() -> ready[0]);
        return socket;
    }
}
