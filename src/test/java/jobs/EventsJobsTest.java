package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import androidx.fragment.app.Fragment;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import app.core.CacheConfig;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.data.EventEntity;
import app.events.RecordingEvent;
import app.events.adapter.EventViewHolder;
import app.events.adapter.ItemModel;
import app.ui.AppHelper;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.event.views.RecycledEventsActivity;
import com.sylarel.nora.fileencryption.NoraFileEncryption;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import com.sylarel.nora.Constants.RecordingType;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import player.PlayerCache;
import source.EventSourceFactory;

/** Recorded events: the events tab against the backend stand-in's events of the account. */
@RunWith(RobolectricTestRunner.class)
// The clip key's native part can't load in the JVM; instrumented, Robolectric answers it with 0 (FileEncryptionTest).
@Config(instrumentedPackages = "com.sylarel.nora.fileencryption")
public class EventsJobsTest extends SignedIn {
    private static Map<String, Object> event(String uuid, long epoch) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("uuid", uuid);
        event.put("eventUuid", uuid);
        event.put("deviceUuid", "cam1");
        event.put("deviceName", "Hall");
        event.put("eventEpoch", epoch);
        event.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(epoch * 1000)));
        event.put("timeZone", "UTC");
        event.put("videoUrl", "http://127.0.0.1:1/" + uuid + ".mp4");
        event.put("snapshotUrl", "http://127.0.0.1:1/" + uuid + ".jpg");
        event.put("isCloudEncrypted", false);
        for (String key : new String[] {"duration", "frames", "filesize", "bitrate", "width", "height", "type", "state", "trigger", "smartType"}) {
            event.put(key, 0);
        }
        event.put("muted", false);
        event.put("encoder", "h264");
        event.put("shareId", "s" + uuid);
        return event;
    }

    private static List<RecordingEvent> listed(EventsFragment fragment) {
        List<RecordingEvent> events = new ArrayList<>();
        if (fragment.eventsAdapter != null) {
            for (Object item : fragment.eventsAdapter.items) {
                RecordingEvent event = ((ItemModel) item).event;
                if (event != null) events.add(event);
            }
        }
        return events;
    }

    private static final long YESTERDAY = java.time.LocalDate.now().minusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond(); // noon: its events share a day
    private MonitorActivity monitor;

    /** Two events of yesterday: the tab opens on today, finds no event there and jumps to the latest date. */
    private EventsFragment openEventsTab() {
        account.events.add(event("e1", YESTERDAY - 60));
        account.events.add(event("e2", YESTERDAY));
        return openEventsTab(2);
    }

    private EventsFragment openEventsTab(int count) {
        monitor = Robolectric.buildActivity(MonitorActivity.class, new Intent().putExtra("page", "events")).setup().get();
        return openedEventsTab(count);
    }

    /** The monitor's Events tab, once it lists count events. */
    private EventsFragment openedEventsTab(int count) {
        EventsFragment[] tab = new EventsFragment[1];
        waitFor(() -> {
            Fragment shown = monitor.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            tab[0] = shown instanceof EventsFragment ? (EventsFragment) shown : null;
            return tab[0] != null && listed(tab[0]).size() >= count;
        });
        return tab[0];
    }

    /** The index-th event row on screen. */
    private static EventViewHolder row(EventsFragment tab, int index) {
        RecyclerView list = tab.getEventsList();
        List<EventViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof EventViewHolder) rows.add((EventViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows.get(index);
    }

    /** A finger on the index-th event row: a long press, or a tap. */
    private static void press(EventsFragment tab, int index, boolean longPress) {
        View view = row(tab, index).itemView;
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        tab.getEventsList().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        tab.getEventsList().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of the action mode's sheet. */
    private static void option(EventsFragment tab, int id) {
        waitFor(() -> tab.selection != null && tab.selection.rootView != null);
        tab.selection.rootView.findViewById(id).performClick();
    }

    private HttpServer files;

    /** Serves the clip (any .mp4) and a snapshot on loopback; answers their base URL. */
    private String serve(byte[] clip) throws Exception {
        ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", snapshot);
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".mp4") ? clip : snapshot.toByteArray();
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/";
    }

    @After
    public void stopServing() {
        if (files != null) files.stop(0);
    }

    /**
     * WorkManager keeps one instance per process: this test's application gets its own, in the default process
     * (Robolectric's ApplicationInfo names none, and WorkManager schedules only there).
     */
    private static void startWork() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManager.initialize(AppHelper.getInstance(), new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(AppHelper.getInstance().getPackageName()).build());
    }

    @Test
    public void theEventsOfTheChosenRangeAreListed() {
        List<RecordingEvent> events = listed(openEventsTab());
        assertEquals("e1", events.get(0).eventUuid);
        assertEquals("e2", events.get(1).eventUuid);
    }

    /** West of UTC too, the tab opening on a day without events jumps to the latest day with some and lists them. */
    @Test
    public void westOfUtcTheTabJumpsToTheLatestDaysEvents() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            account.events.add(event("e1", java.time.LocalDate.now().minusDays(3).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()));
            assertEquals("e1", listed(openEventsTab(1)).get(0).eventUuid);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anAudioEventsRowShowsNoLoadingSpinner() {
        Map<String, Object> audio = event("e1", YESTERDAY);
        audio.put("type", RecordingType.AUDIO.getCode()); // no snapshot to load
        account.events.add(audio);
        EventsFragment tab = openEventsTab(1);
        assertEquals(View.GONE, row(tab, 0).progress.getVisibility());
    }

    /** An empty account shows "No events"; a refresh brings today's new event, which the tab, opening on today, lists. */
    @Test
    public void theOpeningDaysEventsShowAndARefreshBringsNewOnes() {
        EventsFragment tab = openEventsTab(0);
        waitFor(() -> tab.getEmptyView().getVisibility() == View.VISIBLE && !tab.swipeRefreshLayout.isRefreshing());
        account.events.add(event("e3", System.currentTimeMillis() / 1000));
        tab.requestEventDates(); // what the swipe refresh runs
        waitFor(() -> listed(tab).size() == 1 && tab.getEmptyView().getVisibility() == View.GONE);
    }

    @Test
    public void aLongPressedEventIsMarkedFavouriteThenDeletedOnTheServerAndInTheList() {
        EventsFragment tab = openEventsTab();
        press(tab, 0, true);
        option(tab, R.id.favorite_option);
        waitFor(() -> Integer.valueOf(2).equals(account.events.get(0).get("state")) && row(tab, 0).favoriteIcon.getVisibility() == View.VISIBLE);
        press(tab, 0, true);
        option(tab, R.id.delete_option);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> account.events.size() == 1 && listed(tab).size() == 1);
        assertEquals("e2", account.events.get(0).get("uuid"));
        assertEquals("e2", listed(tab).get(0).eventUuid);
    }

    /** The constraints of the date picker that the tab's menu opens. */
    private CalendarConstraints datePickerConstraints(EventsFragment tab) {
        shadowOf(monitor).clickMenuItem(R.id.menu_action_date);
        tab.getParentFragmentManager().executePendingTransactions();
        Bundle arguments = tab.getParentFragmentManager().findFragmentByTag("DatePicker").requireArguments();
        CalendarConstraints constraints = null;
        for (String key : arguments.keySet()) {
            if (arguments.get(key) instanceof CalendarConstraints) constraints = (CalendarConstraints) arguments.get(key);
        }
        return constraints;
    }

    /** The date picker's constraints as a restored picker reads them back: they let the same days be picked. */
    @Test
    public void aRestoredDatePickerAllowsTheSameDays() {
        CalendarConstraints constraints = datePickerConstraints(openEventsTab());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(constraints, 0);
        parcel.setDataPosition(0);
        CalendarConstraints restored = parcel.readParcelable(CalendarConstraints.class.getClassLoader());
        long day = java.time.LocalDate.now().minusDays(3).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        List<Boolean> allowed = new ArrayList<>();
        for (int i = 0; i < 5; i++, day += TimeUnit.DAYS.toMillis(1)) {
            allowed.add(constraints.getDateValidator().isValid(day));
            assertEquals(allowed.get(i), restored.getDateValidator().isValid(day));
        }
        assertTrue(allowed.contains(true) && allowed.contains(false)); // the events' day, and days without events
    }

    /** West of UTC too, the picker's day (its UTC midnight) with events can be picked, and the day after it can't. */
    @Test
    public void westOfUtcTheDatePickerAllowsTheEventsDay() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            account.events.add(event("e1", YESTERDAY));
            CalendarConstraints constraints = datePickerConstraints(openEventsTab(1));
            long day = java.time.Instant.ofEpochSecond(YESTERDAY).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            assertTrue(constraints.getDateValidator().isValid(day));
            assertFalse(constraints.getDateValidator().isValid(day + TimeUnit.DAYS.toMillis(1)));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theRecycleBinKeepsAnUnpaidAccountOut() {
        RecycledEventsActivity bin = Robolectric.buildActivity(RecycledEventsActivity.class).setup().get();
        assertTrue(bin.isFinishing());
    }

    @Test
    public void sharedEventsGoOutAsTheirLinks() {
        EventsFragment tab = openEventsTab();
        press(tab, 0, true);
        assertNotNull(tab.actionMode);
        press(tab, 0, false); // the only selected event unselected: the mode ends
        assertNull(tab.actionMode);
        press(tab, 0, true);
        press(tab, 1, false);
        assertEquals(2, tab.eventsByDevice.selectedIds.size());
        option(tab, R.id.share_option);
        Intent[] sent = new Intent[1];
        waitFor(() -> { // the send intent, past any screen the monitor opened meanwhile
            Intent next = shadowOf(monitor).getNextStartedActivity();
            if (next != null && Intent.ACTION_SEND.equals(next.getAction())) sent[0] = next;
            return sent[0] != null;
        });
        String text = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://share.example/event/shared/se1\n") && text.contains("https://share.example/event/shared/se2\n"));
    }

    @Test
    public void selectedEventsAreNumberedInTheOrderTheyWereSelected() {
        EventsFragment tab = openEventsTab();
        // The row with the greater stable id first, so the order of selection is not that of the ids.
        int first = tab.eventsAdapter.getItemId(row(tab, 0).getBindingAdapterPosition())
                > tab.eventsAdapter.getItemId(row(tab, 1).getBindingAdapterPosition()) ? 0 : 1;
        press(tab, first, true);
        press(tab, 1 - first, false);
        assertEquals("1", row(tab, first).duration.getText().toString());
        assertEquals("2", row(tab, 1 - first).duration.getText().toString());
    }

    /**
     * The download worker fetches the clips and asks the media store for them in Downloads. Robolectric's own media
     * store then refuses a video there (real ones take any file in Downloads), so the test ends at the ask.
     */
    @Test
    public void selectedEventsAreSavedToDownloads() throws Exception {
        startWork();
        String url = serve("a recorded clip".getBytes(StandardCharsets.UTF_8));
        for (String id : new String[] {"e1", "e2"}) {
            Map<String, Object> event = event(id, YESTERDAY);
            event.put("videoUrl", url + id + ".mp4");
            account.events.add(event);
        }
        EventsFragment tab = openEventsTab(2);
        press(tab, 0, true);
        shadowOf(monitor).clickMenuItem(R.id.action_select_all);
        assertTrue(tab.allSelected);
        option(tab, R.id.download_option);
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(monitor.getContentResolver()).getInsertStatements();
        waitFor(() -> !saved.isEmpty());
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, saved.get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    /** A cloud-encrypted clip on loopback: a tap hands the player the server's URL, read through the event's decrypting source. */
    @Test
    public void anEncryptedClipPlaysDecrypted() throws Exception {
        UUID device = UUID.randomUUID(), id = UUID.randomUUID();
        byte[] clip = "a recorded clip, longer than one AES block".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        ByteBuffer iv = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        cipher.init(Cipher.ENCRYPT_MODE, NoraFileEncryption.Companion.deriveKey(id, device), new IvParameterSpec(iv.array()));
        byte[] encrypted = cipher.doFinal(clip);
        String url = serve(encrypted) + id;
        Map<String, Object> event = event(id.toString(), YESTERDAY);
        event.put("deviceUuid", device.toString());
        event.put("videoUrl", url + ".mp4");
        event.put("snapshotUrl", url + ".png");
        event.put("isCloudEncrypted", true);
        account.devices.put(device.toString(), camera(device.toString(), "Yard", 1, true));
        account.events.add(event);
        EventsFragment tab = openEventsTab(1);

        waitFor(() -> row(tab, 0).selected);
        row(tab, 0).thumbnail.performClick();
        waitFor(() -> tab.progressDialog != null && tab.progressDialog.getPlayer() != null);
        assertEquals(url + ".mp4", tab.progressDialog.getMediaSource().getMediaItem().localConfiguration.uri.toString());
        DataSource source = PlayerCache.sourceFactory.createDataSource();
        source.open(new DataSpec(Uri.parse(url + ".mp4")));
        assertArrayEquals(clip, DataSourceUtil.readToEnd(source));
        // A seek to byte 16 (a block's start), which this server answers with the whole clip (200, no range).
        DataSource seek = new EventSourceFactory(listed(tab).get(0)).createDataSource();
        seek.open(new DataSpec.Builder().setUri(url + ".mp4").setPosition(16).build());
        assertArrayEquals(java.util.Arrays.copyOfRange(clip, 16, clip.length), DataSourceUtil.readToEnd(seek));
        // And to byte 21, inside that block: the 5 bytes before it are read and dropped.
        seek.close();
        seek.open(new DataSpec.Builder().setUri(url + ".mp4").setPosition(21).build());
        assertArrayEquals(java.util.Arrays.copyOfRange(clip, 21, clip.length), DataSourceUtil.readToEnd(seek));
    }

    /** The events this phone keeps in its store (the app's database refuses the main thread). */
    private static int stored(App app) {
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try (android.database.Cursor cursor = app.getAppDatabase().eventStoreDao().database.query("SELECT * FROM EventStore", null)) {
                return cursor.getCount();
            }
        }).join();
    }

    /**
     * Clips a camera kept offline, yesterday and on the day of its motion alert: switched to a monitor (its Lock tab,
     * OK), the phone lists today's once, from its store, on its Events tab, and the refresh uploads them (encrypted)
     * with their snapshots and tells the server of them, each under its own day. Once the server has them, the phone's
     * store and clip files let them go, and the phone lists today's once, the server's row, with its snapshot; a tap
     * plays the clip from the server, decrypted.
     */
    @Test
    public void theRefreshSyncsStoredEventsToTheCloudAndTheServer() throws Exception {
        startWork();
        App app = AppHelper.getInstance();
        LocalDevice.get().setRole(DeviceType.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        if (cameras.getCameraIdList().length == 0) shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Locked, the keyguard shadow keeps the null dismiss callback the camera passes instead of calling it.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.onRequestPermissionsResult(1, camera.requiredPermissions, new int[5]);
        camera.cameraFragment.cameraController.setMotionActive(true); // its motion alert reaches the account
        String device = LocalDevice.get().getUuid();
        long now = System.currentTimeMillis() / 1000;
        List<String> ids = new ArrayList<>();
        new File(CacheConfig.tmpDir).mkdirs();
        for (long epoch : new long[] {YESTERDAY, now}) {
            String id = UUID.randomUUID().toString();
            ids.add(id);
            Files.write(new File(CacheConfig.tmpDir, epoch + ".mp4").toPath(), new byte[100]);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(CacheConfig.tmpDir, epoch + ".jpg"));
            java.util.concurrent.CompletableFuture.runAsync(() -> app.getAppDatabase().eventStoreDao()
                    .insert(new EventEntity(0, id, "Hall", device, epoch, "UTC", 0L, 0, 100L, false, "h264", 0, 0, 0, 0, 0, 0, 0))).get();
        }
        waitFor(() -> account.events.size() == 1);
        camera.bottomNavigation.setSelectedItemId(R.id.lockScreen);
        camera.alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        monitor = Robolectric.buildActivity(MonitorActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        monitor.bottomNav.setSelectedItemId(R.id.eventListFragment);
        EventsFragment tab = openedEventsTab(1); // today's
        waitFor(() -> !tab.swipeRefreshLayout.isRefreshing());
        assertEquals(1, listed(tab).size());
        assertTrue(listed(tab).get(0).getFromEventStore());

        // Robolectric's network has no capabilities and tells WorkManager's network tracker nothing: the test gives both.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        shadowOf(monitor).clickMenuItem(R.id.menu_action_refresh);
        File snapshot = FirebaseStorage.getInstance().getReference().child("events/" + device + "/" + ids.get(1) + ".jpg").getFile();
        waitFor(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), online);
            return snapshot.exists() && account.events.size() == 3;
        });
        // The clip kept since yesterday is the server's event of its own day.
        assertTrue(account.events.stream().anyMatch(event -> ids.get(0).equals(event.get("eventUuid")) && event(ids.get(0), YESTERDAY).get("date").equals(event.get("date"))));
        // The server has them: the phone's store and its clip files let go of them.
        waitFor(() -> stored(app) == 0 && !new File(CacheConfig.tmpDir, YESTERDAY + ".mp4").exists() && !new File(CacheConfig.tmpDir, now + ".mp4").exists());
        tab.requestEventDates(); // the clips of the day, each once: as the server has them
        waitFor(() -> listed(tab).size() == 1 && !listed(tab).get(0).getFromEventStore());
        RecordingEvent clip = listed(tab).get(0);
        assertTrue(ids.contains(clip.eventUuid));
        // The row's snapshot has loaded (its spinner gone), which is what lets a tap play it.
        waitFor(() -> row(tab, 0).progress.getVisibility() == View.GONE && row(tab, 0).selected);
        row(tab, 0).thumbnail.performClick();
        waitFor(() -> tab.progressDialog != null && tab.progressDialog.getPlayer() != null);
        assertEquals(clip.videoUrl, tab.progressDialog.getMediaSource().getMediaItem().localConfiguration.uri.toString());
        DataSource source = PlayerCache.sourceFactory.createDataSource();
        source.open(new DataSpec(Uri.parse(clip.videoUrl)));
        assertArrayEquals(new byte[100], DataSourceUtil.readToEnd(source));
    }
}
