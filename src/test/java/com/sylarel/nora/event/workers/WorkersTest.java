/*
 * Runs the app's workers through a real WorkManager inside Robolectric, on top of the signed-in
 * app and the server-side `account` that `SignedIn` provides. Before each test, `setUp` resets
 * WorkManager's process-wide instance and initializes it again for that test's application. `run`
 * enqueues one request. `await` polls that request until it finishes or shows a retry, idling the
 * main looper between polls. Room calls go through `offMain`. The download and upload tests also
 * set up a loopback HTTP server, the fake media store or network capabilities, and then check
 * saved bytes, notifications or chain results.
 */
package com.sylarel.nora.event.workers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.data.EventEntity;
import app.data.EventStoreDao;
import app.events.RecordingEvent;
import app.ui.AppHelper;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;

import event.sync.EventDownloadEnqueuer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import jobs.SignedIn;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import sync.EventSync;

/** The workers run as WorkManager starts them, in the signed-in app, and end as their inputs say. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest extends SignedIn {
    /**
     * Holds the current test's application, set in `setUp` and passed to every helper.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Robolectric builds a new application for each test, so the context is read again here
        // rather than kept across tests.
        context = RuntimeEnvironment.getApplication();
        // Must run before any enqueue; otherwise `WorkManager.getInstance` would hand back the
        // instance bound to an earlier test's application.
        initWorkManager(context);
    }

    /** WorkManager keeps one instance per process; each test's application gets a fresh one. */
    static void initWorkManager(Context context) throws ReflectiveOperationException {
        // WorkManager refuses a second `initialize` while a default instance exists, so the static
        // `sDefaultInstance` is cleared by reflection first.
        java.lang.reflect.Field instance = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The delegate is cleared too, so `getInstance` cannot return an old instance. The
        // single-thread executor runs work off the test thread, one worker at a time, which leaves
        // the test thread free to poll.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // Robolectric leaves the manifest's processName unset, so WorkManager would take this for a secondary
        // process and never run the work: name the default process.
        WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    /**
     * Builds a one-time request that carries the given input for the worker.
     */
    static WorkInfo.State run(Context context, Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        // Waits for the enqueue operation itself to finish, so that `getWorkInfoById` in `await`
        // already finds the request.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        return await(context, request.getId());
    }

    /** The work's end, or ENQUEUED once it asked to be retried. */
    static WorkInfo.State await(Context context, UUID id) throws Exception {
        WorkManager wm = WorkManager.getInstance(context);
        // 200 polls with 50 ms sleeps give about ten seconds before the assertion error.
        for (int i = 0; i < 200; i++) {
            WorkInfo info = wm.getWorkInfoById(id).get();
            // `&&` binds tighter than `||`. ENQUEUED only counts once the run attempt count is
            // above 0, that is, after the worker ran and asked to retry. A request that was only
            // just enqueued has a count of 0 and keeps being polled.
            if (info.getState().isFinished() || info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0) {
                return info.getState();
            }
            // Runs anything posted to the main looper; the sleep then gives the executor thread
            // time to move the work on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("worker did not finish");
    }

    /** The app's database refuses the main thread. */
    private static <T> T offMain(java.util.function.Supplier<T> work) throws Exception {
        // With no executor given, `supplyAsync` runs on the common pool, off the main thread.
        // `get` blocks until the result is there and rethrows a failure wrapped in
        // `ExecutionException`.
        return CompletableFuture.supplyAsync(work).get();
    }

    @Test
    public void fileCleanupDeletesTheFileAndFailsWithoutAName() throws Exception {
        // A real temporary file; the worker gets its path under the "fileName" key.
        File file = File.createTempFile("event", ".mp4");
        // The first run deletes the file and reports SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, FileCleanupWorker.class,
                new Data.Builder().putString("fileName", file.getPath()).build()));
        assertFalse(file.exists());
        // Already gone: still a success.
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, FileCleanupWorker.class,
                new Data.Builder().putString("fileName", file.getPath()).build()));
        // With no "fileName" key at all, the worker ends FAILED rather than asking to retry.
        assertEquals(WorkInfo.State.FAILED, run(context, FileCleanupWorker.class, Data.EMPTY));
    }

    @Test
    public void storedServerEventIsSentWhenConnectedAndRetriedWhenNot() throws Exception {
        // The worker takes the event name under "event" and its body under "json". The "eventUuid"
        // lets the test find the body on the server.
        Data event = new Data.Builder().putString("event", "MSG_DEVICE_MOVEMENT_DETECTED")
                .putString("json", new JSONObject().put("eventUuid", "e-9").toString()).build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, ServerJsonEventWorker.class, event));
        // `account.events` is the server-side list of events received; its first entry proves the
        // send went through.
        assertEquals("e-9", account.events.get(0).get("eventUuid"));

        AppHelper.getInstance().getCommunicationManager().client().close(); // the connection drops
        // Waits for the connection status to drop, so the next run cannot still see a connection.
        waitFor(() -> !AppHelper.getInstance().getCommunicationManager().getStatus().connected);
        // Disconnected, the worker asks to be retried, so `await` returns ENQUEUED.
        assertEquals(WorkInfo.State.ENQUEUED, run(context, ServerJsonEventWorker.class, event));
        // Still one event: the retried run sent nothing.
        assertEquals(1, account.events.size());
    }

    @Test
    public void eventStoreCleanupDeletesTheStoredEvent() throws Exception {
        // The DAO of the app's database, the same one the cleanup worker deletes from.
        EventStoreDao dao = AppHelper.getInstance().getAppDatabase().eventStoreDao();
        // Only "e-1", the event UUID, matters to the worker; the other fields just fill the
        // entity.
        offMain(() -> dao.insert(new EventEntity(0, "e-1", "Hall", "d-1", 1700000000L, "UTC", 12L, 360, 2048L, false,
                "h264", 800, 640, 480, 0, 2, 1, 0)));
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, EventStoreCleanupWorker.class,
                new Data.Builder().putString("eventUuid", "e-1").build()));
        // Counts rows with a raw query over the DAO's database. 0 shows that the only row inserted
        // is gone.
        assertEquals(0, (int) offMain(() -> {
            try (Cursor cursor = dao.database.query("SELECT * FROM EventStore", null)) {
                return cursor.getCount();
            }
        }));
        // Without an "eventUuid" key, the worker fails.
        assertEquals(WorkInfo.State.FAILED, run(context, EventStoreCleanupWorker.class, Data.EMPTY));
    }

    @Test
    public void downloadWritesTheClipToDownloadsWithProgress() throws Exception {
        // 20000 bytes from a `Random` seeded with 2, so the clip is the same on every run.
        byte[] clip = new byte[20000];
        new java.util.Random(2).nextBytes(clip);
        // Port 0 lets the system pick a free port, which is read back for the video URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/e-1.mp4", exchange -> {
            // The length argument sets the response's Content-Length to the clip's size.
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        server.start();
        // The entity is turned into JSON, its "videoUrl" is pointed at the loopback server, and a
        // new `RecordingEvent` is built from that JSON. The file size is the clip's length.
        RecordingEvent event = new RecordingEvent(new RecordingEvent(new EventEntity(0, "e-1", "Hall", "d-1", 1700000000L,
                "UTC", 12L, 360, (long) clip.length, false, "h264", 800, 640, 480, 0, 2, 1, 0)).toJson()
                .put("videoUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/e-1.mp4"));
        // Robolectric's fake media store files every video under DCIM, Movies or Pictures, where Android's
        // Downloads collection takes it in Download: without it, the resolver keeps the insert and the bytes.
        ShadowContentResolver.registerProviderInternal("media", null);
        // The shadow records inserts and lets the test register streams for chosen URIs.
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first row inserted into the Downloads collection gets id 1. Bytes written to that
        // URI are collected in `saved`.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);

        // Runs the enqueuer's suspend body directly, off the main thread, with `Unit` as its
        // result argument.
        offMain(() -> new EventDownloadEnqueuer(List.of(event), null).invokeSuspend(Unit.INSTANCE));
        WorkManager wm = WorkManager.getInstance(context);
        // The unique work name is the event UUID followed by "_EVENT_DOWNLOADER". Its first entry
        // is the download worker awaited below.
        UUID work = wm.getWorkInfosForUniqueWork("e-1_EVENT_DOWNLOADER").get().get(0).getId();
        assertEquals(WorkInfo.State.SUCCEEDED, await(context, work));
        // Stops the server with no grace delay once the download has ended.
        server.stop(0);

        // The saved bytes must match the served clip exactly, byte for byte.
        assertArrayEquals(clip, saved.toByteArray());
        // The values of the first insert give the file's display name and its relative path.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        String name = EventVideoFileDownloadWorker.Companion.buildFileName(event);
        assertEquals(name, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Download", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification the manager holds is checked as the finished download.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("NoraEventDownload", done.getChannelId());
        // Its title is the app's "download complete" string, and its text is the file name.
        assertEquals(context.getString(com.sylarel.nora.R.string.download_complete), done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(name, done.extras.getString(Notification.EXTRA_TEXT));
        // The progress bar is gone and the tap opens the saved clip.
        assertEquals(0, done.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The tap intent's data ends in "/1", the row id of the inserted download.
        assertTrue(shadowOf(done.contentIntent).getSavedIntent().getData().toString().endsWith("/1"));
    }

    @Test
    public void aClipWhoseUploadFailedIsKeptAndItsEventNotPublished() throws Exception {
        // A random device UUID keeps this test's cloud folder apart from those of other runs.
        String device = UUID.randomUUID().toString();
        RecordingEvent event = new RecordingEvent(new EventEntity(0, UUID.randomUUID().toString(), "Hall", device,
                1700000100L, "UTC", 12L, 360, 100L, false, "h264", 800, 640, 480, 0, 2, 1, 0));
        // This event's "videoUrl" is a local file path. The clip is written there with 100 bytes
        // to match the entity's file size of 100.
        File clip = new File(event.videoUrl);
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[100]);
        // The cloud refuses the upload: the device's folder there is taken by a file.
        File folder = FirebaseStorage.getInstance().getReference().child("events/" + device).getFile();
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        // Online (Robolectric's network tells WorkManager nothing: the test does).
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with INTERNET and VALIDATED are set on the active network, so network
        // constraints count as met.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Re-sends the online capabilities to every registered network callback, so WorkManager's
        // constraint tracking sees a connection. It is true once the unique chain named by the
        // event UUID holds a request tagged with the given worker's class name and every request
        // in the chain has finished. WorkManager tags each request with its worker's class name.
        java.util.function.Predicate<String> chainEnded = lastWorker -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), online);
            List<WorkInfo> chain;
            try {
                chain = WorkManager.getInstance(context).getWorkInfosForUniqueWork(event.eventUuid).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // `anyMatch` on the tag keeps the test from stopping early when only the first steps
            // of the chain exist and have already finished.
            return chain.stream().anyMatch(work -> work.getTags().contains(lastWorker)) && chain.stream().allMatch(work -> work.getState().isFinished());
        };

        // Storing the event runs a chain that ends with `FileUploadWorker`; publishing then runs
        // one that ends with `FileCleanupWorker`.
        EventSync.store(event);
        waitFor(() -> chainEnded.test(FileUploadWorker.class.getName()));
        EventSync.publish(event);
        waitFor(() -> chainEnded.test(FileCleanupWorker.class.getName()));
        // The clip survives the cleanup step, and the server received no event.
        assertTrue(clip.exists());
        assertTrue(account.events.isEmpty());
        // Both files sit outside the temporary directory, so they are removed by hand.
        folder.delete();
        clip.delete();
    }
}
