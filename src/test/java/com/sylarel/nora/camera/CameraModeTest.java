/*
 * Drives the camera role under Robolectric. Each test signs in a user "camera" to the loopback
 * backend, adds a camera to the CameraManager shadow, builds CameraActivity and reaches into its
 * fragment, MediaHandler, detectors, recorder and RTC handler. Detection is driven by calling
 * tryTrigger, by feeding synthetic audio and by advancing the main looper's clock. Recordings are
 * finished by setting the recorder's fields and running finalizeAndUpload on the encoder thread.
 * The account's records on the backend show what reached the server.
 */
package com.sylarel.nora.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import app.account.AccountSettingsHandler;
import app.camera.media.CameraDelayedTask;
import app.camera.media.InitRtcCoroutine;
import app.camera.media.MediaCallback;
import app.camera.media.MediaHandler;
import app.camera.media.SnapshotCoroutine;
import app.camera.recording.CameraRecorder;
import app.camera.media.StorageCheckTask;
import app.detection.ObjectDetectorHelper;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.device.Quality;
import app.events.PendingRecordingEvent;
import app.media.detection.DetectorBase;
import app.media.detection.DetectorManager;
import app.rtc.RtcHandler;
import app.settings.GeneralSettingsFragment;
import app.sound.SoundDetector;
import app.storage.StorageHelper;
import app.ui.AppHelper;
import app.ui.LoginType;
import app.ui.RecordingSource;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import com.google.firebase.storage.FirebaseStorage;
import android.net.NetworkCapabilities;
import android.net.ConnectivityManager;
import com.sylarel.nora.event.workers.FileUploadWorker;
import com.sylarel.nora.event.workers.ServerJsonEventWorker;
import androidx.work.impl.WorkManagerImpl;
import backend.Backend;
import codec.EncoderState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ncorti.slidetoact.SlideToActView;
import com.sylarel.nora.LandingActivity;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.detection.objects.DetectionOverlay;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;
import com.sylarel.nora.security.patternlock.PatternView;
import detection.DetectionType;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView.Cell;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.webrtc.DataChannel;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Camera mode through its own screens and engine, with a camera added to Robolectric's camera
 * shadow and the backend stand-in on loopback. Not run here: the motion decision from frame
 * differences and the recording itself (GL passes and read-back, EGL context, codecs and the native
 * muxer are the device); a clip is taken from where the encoders leave it. ThumbnailEncoder's key part
 * comes from libnora: instrumenting its package makes Robolectric answer that native call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sylarel.nora.fileencryption")
public class CameraModeTest {
    /**
     * Shared by all tests; the account under uid "camera" collects the activity logs, events and
     * device entries the tests check.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = jobs.SignedIn.onLoopback();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** CameraActivity for a signed-in user, its camera permission answered with cameraResult, the others granted. */
    private static CameraActivity startCamera(int cameraResult) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every start signs in again, so a test that starts the camera twice goes through these
        // steps twice.
        signIn("camera");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The camera is added only when none is listed, so a second start does not add a second
        // "0".
        if (cameras.getCameraIdList().length == 0) shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Locked, the keyguard shadow keeps the null dismiss callback the camera passes instead of calling it.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Request code 1 with these results answers the activity's own permission list. The first
        // entry is cameraResult; the other four are 0, PackageManager.PERMISSION_GRANTED.
        int[] results = {cameraResult, 0, 0, 0, 0};
        activity.onRequestPermissionsResult(1, activity.requiredPermissions, results);
        // Idling runs what the permission answer posts to the main thread.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void signIn(String uid) throws Exception {
        // Waits up to 100 × 100 ms, about 10 s, for the socket. Neither wait fails by itself, so a
        // timeout shows up in the test's later checks.
        for (int i = 0; i < 100 && !AppHelper.getInstance().communicationManager.isConnected(); i++) {
            Thread.sleep(100);
        }
        // The password login carries a token that Backend.token makes from the uid and an email
        // built from it.
        AppHelper.getInstance().authenticationHandler.sendAuthRequest(LoginType.PASSWORD, Backend.token(uid, uid + "@b.c", uid));
        // The main looper is idled between checks, so the login answer posted to it is handled.
        for (int i = 0; i < 100 && !AppHelper.getInstance().authenticationHandler.isLoggedIn(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theCameraStartsWithItsEngineAndLocksAndARefusedCameraMakesAMonitor() throws Exception {
        CameraActivity activity = startCamera(PackageManager.PERMISSION_GRANTED);
        CameraFragment fragment = activity.cameraFragment;
        assertNotNull(fragment);
        assertNotNull(fragment.cameraController);
        assertEquals(DeviceType.CAMERA, LocalDevice.get().getRole());
        // The start holds a wake lock tagged nora:WakeLock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("nora:WakeLock", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());

        // A denied camera finishes the activity, starts MonitorActivity instead and stores the
        // monitor role.
        CameraActivity refused = startCamera(PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());
        assertEquals(MonitorActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeviceType.MONITOR, LocalDevice.get().getRole());
    }

    /** A tablet's natural position is landscape: held upright in portrait it reads 90, and lying in landscape 0. */
    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletsOrientationReadingsAreTakenFromItsLandscapePosition() throws Exception {
        // The xlarge qualifier makes the device a tablet, which the tracker reports in isTablet.
        app.render.SensorTracker tracker = startCamera(PackageManager.PERMISSION_GRANTED).cameraFragment.cameraController.getSensorTracker();
        assertTrue(tracker.isTablet);
        tracker.orientationListener.onOrientationChanged(90);
        assertEquals(1, tracker.orientation); // portrait normal
        tracker.orientationListener.onOrientationChanged(0);
        assertEquals(3, tracker.orientation); // landscape normal
    }

    @Test
    public void aDetectorTriggerRunsTheDetectionAndAManualRecordingOutlastsIt() throws Exception {
        // 0 is PackageManager.PERMISSION_GRANTED.
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        DetectorManager manager = controller.getEngineManager();
        DetectorBase motion = controller.getMotionDetector();
        assertFalse(motion.tryTrigger(RecordingSource.MOTION)); // 10 s start-up cooldown
        // Zeroing cooldownUntil ends the start-up cooldown at once.
        motion.cooldownUntil = 0;

        assertTrue(motion.tryTrigger(RecordingSource.MOTION));
        assertTrue(manager.running);
        // A manual trigger adds MANUAL to the recorder's sources and the manual detection type to
        // the fragment.
        assertTrue(controller.getRecordingController().tryTrigger(RecordingSource.MANUAL));
        assertTrue(controller.getMediaRecorder().sources.contains(RecordingSource.MANUAL));
        assertTrue(controller.getCameraFragment().detectionTypes.contains(DetectionType.DETECTION_MANUAL));

        // 6 s is past the motion detector's 5 s timeout, so motion goes inactive while the manual
        // detection still holds the recording.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(motion.isActive());
        assertTrue(manager.running); // the manual detector keeps the recording 30 s
        // 30 more seconds end the manual detection: the manager stops and the recorder gets a stop
        // timestamp.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(manager.running);
        assertNotNull(controller.getMediaRecorder().stopTimestamp);
    }

    @Test
    public void aDetectorThatKeepsTriggeringStopsAtTheRecordingCap() throws Exception {
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        DetectorBase motion = controller.getMotionDetector();
        motion.cooldownUntil = 0; // past its 10 s start-up cooldown
        // Ten triggers, at 0, 3, …, 27 s; each renews the detection before it times out.
        for (int second = 0; second < 30; second += 3) { // movement every 3 s, within its 5 s timeout
            assertTrue(motion.tryTrigger(RecordingSource.MOTION));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // One more second brings the run to 31 s, past the 30 s cap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.getEngineManager().running); // the free account's 30 s cap ended the recording
    }

    @Test
    public void soundDetectionTriggersOnALoudToneAndNotOnQuietNoise() throws Exception {
        // Sound detection is switched on before the camera starts, so the engine builds a
        // SoundDetector.
        LocalDevice.get().setSoundDetectionEnabled(true);
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        SoundDetector sound = soundOf(controller);
        // A fixed seed makes the noise the same on every run.
        Random random = new Random(1);
        // 13 s of Gaussian noise with a standard deviation of 30 sample units, far below the tone
        // used later. The start-up cooldown passes, and the noise alone must not trigger.
        for (int second = 0; second < 13; second++) {
            feed(controller, sound, i -> random.nextGaussian() * 30);
        }
        assertFalse(sound.isActive());
        sound.cooldownUntil = 0; // past its 10 s start-up cooldown
        // A 1 kHz sine at amplitude 20000 of the 32767 maximum, at 48 kHz: 48 samples per cycle.
        feed(controller, sound, i -> 20000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0));
        assertTrue(sound.isActive());
    }

    @Test
    public void theCamerasSoundButtonDecidesWhetherALoudToneStartsASoundEvent() throws Exception {
        CameraActivity activity = startCamera(0);
        activity.isCharging = true;
        new CameraDelayedTask(activity.cameraFragment, 4).run(); // the controls, as the opened camera shows them
        MediaHandler controller = activity.cameraFragment.cameraController;
        SoundDetector sound = soundOf(controller);
        for (boolean on : new boolean[] {true, false}) {
            // Each click toggles sound detection: the first pass turns it on, the second off.
            activity.cameraFragment.audioButton.performClick();
            // Waits up to 100 × 50 ms until the detector is in pendingCallbacks exactly when the
            // button has turned detection on.
            for (int i = 0; i < 100 && controller.pendingCallbacks.contains(sound) != on; i++) Thread.sleep(50);
            for (int second = 0; second < 11; second++) feed(controller, sound, i -> 0); // its first 10 s detect nothing
            sound.cooldownUntil = 0;
            // The same loud tone as before; it activates the detector only in the pass where
            // detection is on.
            feed(controller, sound, i -> 20000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0));
            assertEquals(on, sound.isActive());
        }
    }

    private static SoundDetector soundOf(MediaHandler controller) {
        // Returns the first SoundDetector among the engine's detectors, or null when there is
        // none.
        for (DetectorBase detector : controller.getEngineManager().detectors) {
            if (detector instanceof SoundDetector) return (SoundDetector) detector;
        }
        return null;
    }

    /** One second of 48 kHz mono samples, as the microphone hands them to the camera. */
    private static void feed(MediaHandler controller, SoundDetector sound, java.util.function.IntToDoubleFunction wave) {
        // 48000 samples of 2 bytes make 96000 bytes: one second of 16-bit little-endian PCM. Each
        // value is cast to short, so a wave above 32767 in size would wrap around.
        ByteBuffer bytes = ByteBuffer.allocate(96000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 48000; i++) bytes.putShort((short) wave.applyAsDouble(i));
        // WebRTC's AudioSamples takes the audio format, 1 channel, a 48000 Hz rate, the bytes and
        // the capture time in nanoseconds.
        controller.onAudioSamples(new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, bytes.array(), System.nanoTime()));
        // The main looper advances one second to match the audio. Then the detector's own handler
        // thread is drained, so its analysis has run before the caller reads isActive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(sound.handlerThread.getLooper()).idle();
    }

    @Test
    public void aMonitorsDataChannelCommandActsOnTheCameraAndIsAnswered() throws Exception {
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        // Runs the RTC set-up step directly, so the camera's RtcHandler exists.
        new InitRtcCoroutine(controller, null).invokeSuspend(kotlin.Unit.INSTANCE);
        RtcHandler camera = controller.getRemoteViewer();
        // A second RtcHandler in the same process plays the monitor; each side opens a peer named
        // after the other.
        RtcHandler monitor = new RtcHandler(RuntimeEnvironment.getApplication(), null);
        monitor.init();
        camera.initPeer("monitor");
        monitor.initPeer("camera");
        DataChannel monitorChannel = monitor.peers.get("camera").dataChannel;
        PeerConnection cameraPeer = camera.peers.get("monitor").peerConnection;
        PeerConnection monitorPeer = monitor.peers.get("camera").peerConnection;
        // The camera offers and the monitor answers. describe sets each description locally and
        // these calls set it remotely, which connects the two peers' data channel.
        monitorPeer.setRemoteDescription(NO_SDP, describe(cameraPeer, true));
        cameraPeer.setRemoteDescription(NO_SDP, describe(monitorPeer, false));

        List<JSONObject> answers = new ArrayList<>();
        // Every message the camera sends back is parsed as JSON and collected.
        monitorChannel.registerObserver(new DataChannel.Observer() {
            @Override public void onBufferedAmountChange(long previousAmount) {}
            @Override public void onStateChange() {}
            @Override public void onMessage(DataChannel.Buffer buffer) {
                byte[] data = new byte[buffer.data.remaining()];
                buffer.data.get(data);
                try { answers.add(new JSONObject(new String(data, StandardCharsets.UTF_8))); } catch (Exception e) { throw new AssertionError(e); }
            }
        });
        // One message both sets forced low light and asks for its value.
        monitor.sendDataChannelMessage("camera", new JSONObject().put("set_forced_lowlight", true).put("get_forced_lowlight", true));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.getForceLowLight());
        boolean answered = false;
        // The answers are OR-ed together, because the camera may send other messages on the
        // channel; one with upd_forced_lowlight true is enough.
        for (JSONObject answer : answers) answered |= answer.optBoolean("upd_forced_lowlight");
        assertTrue(answered);
    }

    /**
     * Ignores creation and success, and fails the test if a remote description cannot be set.
     */
    private static final SdpObserver NO_SDP = new SdpObserver() {
        @Override public void onCreateSuccess(SessionDescription sdp) {}
        @Override public void onSetSuccess() {}
        @Override public void onCreateFailure(String error) {}
        @Override public void onSetFailure(String error) { throw new AssertionError(error); }
    };

    /**
     * Creates an offer or an answer, sets it as the peer's local description and returns it.
     * made[0] is read right after the create call, so the create callback must have run by then.
     */
    private static SessionDescription describe(PeerConnection peer, boolean offer) {
        SessionDescription[] made = new SessionDescription[1];
        SdpObserver keep = new SdpObserver() {
            @Override public void onCreateSuccess(SessionDescription sdp) { made[0] = sdp; }
            @Override public void onSetSuccess() {}
            @Override public void onCreateFailure(String error) { throw new AssertionError(error); }
            @Override public void onSetFailure(String error) { throw new AssertionError(error); }
        };
        if (offer) peer.createOffer(keep, new MediaConstraints()); else peer.createAnswer(keep, new MediaConstraints());
        peer.setLocalDescription(keep, made[0]);
        return made[0];
    }

    @Test
    public void aFullStoreIsReportedToTheServer() throws Exception {
        CameraFragment fragment = startCamera(0).cameraFragment;
        // The storage path gets 1000 blocks, with none free and none available.
        ShadowStatFs.registerStats(StorageHelper.storagePath, 1000, 0, 0);
        // StorageHelper keeps the time of its last check in a static field, which is zeroed before
        // the task runs.
        StorageHelper.lastCheckTime = 0;
        new StorageCheckTask(fragment).run();
        assertTrue(fragment.storageFull);
        Backend.Account account = backend.accounts.get("camera");
        // The alert reaches the account asynchronously, so the test waits up to 10 s for the first
        // log.
        for (int i = 0; i < 100 && account.activityLogs.isEmpty(); i++) Thread.sleep(100);
        assertTrue(account.activityLogs.get(0).get("logData").toString().contains("storageAlert"));
    }

    @Test
    public void theHeartbeatLeavesARunningCameraAloneAndRelaunchesOneWhoseAppIsGone() throws Exception {
        startCamera(0);
        Application app = RuntimeEnvironment.getApplication();
        // Drains every activity start queued so far, so the check below sees only what the
        // heartbeat starts.
        while (shadowOf(app).getNextStartedActivity() != null) {}
        heartbeat(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        AppHelper.getInstance().setInitialized(false); // as a new process's App starts
        heartbeat(app);
        // With the app marked uninitialized, the heartbeat relaunches it through LandingActivity.
        assertEquals(LandingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void heartbeat(Application app) throws Exception {
        // Fires each scheduled alarm whose saved intent has the heartbeat action, as the alarm
        // service would, then idles the main looper so its receiver runs.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("nora.action.heartbeat".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMotionScheduleAlarmsReachTheCameraAndArmAndDisarmDetection() throws Exception {
        // The schedule names today's date as yyyy.MM.dd, with a window from 00:00 to 00:00. Its
        // "days" value is itself a JSON array held in a string.
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault()).format(new java.util.Date());
        String schedule = "[{\"days\":\"[\\\"" + today + "\\\"]\",\"startHour\":0,\"startMinute\":0,"
                + "\"endHour\":0,\"endMinute\":0,\"notifications\":true,\"enabled\":true}]";
        CameraFragment fragment = startCamera(0).cameraFragment;
        for (int i = 0; i < 100 && LocalDevice.get().getUuid().isEmpty(); i++) Thread.sleep(50); // registered
        // A monitor of the same account edits this camera's schedule through the server.
        io.socket.client.Socket monitor = io.socket.client.IO.socket(java.net.URI.create("http://127.0.0.1:" + backend.port()),
                io.socket.client.IO.Options.builder().setForceNew(true).build());
        // The second socket is made with forceNew, so it opens its own connection. It signs in
        // with the camera account's cookie from the backend, which makes it a device of the same
        // account.
        JSONObject signIn = new JSONObject().put("type", "cookie").put("uid", "camera").put("cookie", backend.accounts.get("camera").cookie);
        JSONObject edit = new JSONObject().put("uuid", LocalDevice.get().getUuid()).put("md_enabled", true).put("md_schedule", schedule);
        // The settings edit is sent from the acknowledgement of MSG_AUTHENTICATE, so it goes out
        // only after the sign-in is answered.
        monitor.connect().emit("MSG_AUTHENTICATE", new Object[] {signIn}, a -> monitor.emit("MSG_UPDATE_DEVICE_SETTINGS", edit));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent start = null, end = null;
        // Polls up to 10 s for the schedule's alarms. Among alarms with the mds action, type 1
        // marks the window's start and any other type its end; the loop stops once an end alarm is
        // found.
        for (int i = 0; i < 100 && end == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (!"com.sylarel.nora.camera.mds".equals(intent.getAction())) continue;
                if (intent.getIntExtra("type", -1) == 1) start = alarm.operation; else end = alarm.operation;
            }
        }
        monitor.close();
        // The edit stored the schedule string as sent.
        assertEquals(schedule, LocalDevice.get().getMdSchedule());
        // Firing the start alarm unpauses motion detection.
        start.send();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.motionDetectionPaused);
        // Firing the end alarm pauses it again.
        end.send();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.motionDetectionPaused);
    }

    @Test
    public void aScheduleOpenNowKeepsDetectionOnThoughAnotherOfTodaysIsClosedAndItRunsPastMidnight() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault()).format(now.getTime());
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        String day = "{\"days\":\"[\\\"" + today + "\\\"]\",\"notifications\":true,\"enabled\":true,";
        // The first window opens in the next hour; the second opened at this hour and ends at the hour before it, past midnight.
        String schedule = "[" + day + "\"startHour\":" + (hour + 1) % 24 + ",\"startMinute\":0,\"endHour\":" + (hour + 1) % 24 + ",\"endMinute\":30},"
                + day + "\"startHour\":" + hour + ",\"startMinute\":0,\"endHour\":" + (hour + 23) % 24 + ",\"endMinute\":0}]";
        // At 14:xx, for example, the first window runs 15:00–15:30 and the second 14:00–13:00. The
        // second ends before it starts, so it runs past midnight, and only it is open now.
        CameraFragment fragment = startCamera(0).cameraFragment;
        LocalDevice.get().setMdEnabled(true);
        LocalDevice.get().setMdSchedule(schedule);
        // The paused state is read after checkBatterySave runs with the new schedule.
        fragment.checkBatterySave();
        assertFalse(fragment.motionDetectionPaused);
    }

    @Test
    public void theBatterySaveScreenDimsAfterInactivityAndTheSliderUnlocksIt() throws Exception {
        CameraActivity activity = startCamera(0);
        CameraFragment fragment = activity.cameraFragment;
        // Moving the last interaction back by 10 minutes makes the screen look idle.
        fragment.lastInteractionTime -= TimeUnit.MINUTES.toMillis(10);
        // EXTRA_PLUGGED 1 is BatteryManager.BATTERY_PLUGGED_AC, so the broadcast says a charger is
        // plugged in.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.mBatterySaveOverlay.getVisibility());
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        // A minute later the window's brightness is 1/255, the lowest step above zero.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(1f / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        SlideToActView slider = activity.findViewById(R.id.unlockSlider);
        // The slide is completed by calling its listener directly.
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        assertEquals(View.GONE, fragment.mBatterySaveOverlay.getVisibility());
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE: the window goes back to the
        // system brightness.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void withTheFlagOnARecordingsFramesReachTheDetectorAndWithItOffNoneIsBuilt() throws Exception {
        // Without the remote config value, no object detector is built.
        assertNull(startCamera(0).cameraFragment.cameraController.getObjectDetector());
        // The default set for ObjectDetectionAppVersion takes effect at the next camera start.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ObjectDetectionAppVersion", 1725965421L));
        CameraActivity activity = startCamera(0);
        MediaHandler controller = activity.cameraFragment.cameraController;
        ObjectDetectorHelper helper = controller.getObjectDetector();
        // The detector loads on the helper's own handler thread; draining that looper has it
        // loaded before the check.
        shadowOf(helper.handler.getLooper()).idle();
        assertNotNull(helper.detector);
        // Recording, as the encoders' start leaves it; a frame read back for processFrame's 500 ms detection request.
        controller.getMediaRecorder().startTime = System.currentTimeMillis();
        controller.addSnapshotCallback(new MediaCallback(controller, 3));
        // A 64×48 frame of 4 bytes per pixel, all zero, goes through the snapshot step as a frame
        // read back from GL would.
        new SnapshotCoroutine(64, 48, ByteBuffer.allocate(64 * 48 * 4), controller, null).invokeSuspend(kotlin.Unit.INSTANCE);
        // Draining the helper's looper runs the detection request the frame caused.
        shadowOf(helper.handler.getLooper()).idle();
        assertFalse(controller.getObjectDetectionPending()); // the detector's results came back
        // The blank frame yields no detections, so the overlay's list stays empty.
        assertTrue(((DetectionOverlay) activity.findViewById(R.id.detectionOverlay)).detections.isEmpty());
    }

    @Test
    public void leavingCameraModeAsksForThePatternWhenSetElseForTheSecurityAlert() throws Exception {
        // With a pattern lock set, leaving camera mode starts ConfirmPatternActivity for a result.
        AccountSettingsHandler.setPatternLock("0124");
        CameraActivity activity = startCamera(0);
        activity.requestPatternUnlock();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmPatternActivity.class.getName(), confirm.getComponent().getClassName());
        // A confirmed pattern switches the device to the monitor role and starts MonitorActivity.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        assertEquals(MonitorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeviceType.MONITOR, LocalDevice.get().getRole());

        // Without a pattern the activity shows its alert dialog instead, and its positive button
        // makes the same switch.
        AccountSettingsHandler.setPatternLock(null);
        CameraActivity unlocked = startCamera(0);
        unlocked.requestPatternUnlock();
        unlocked.alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MonitorActivity.class.getName(), shadowOf(unlocked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPatternStartedRightAfterAWrongOneIsNotWipedMidStroke() throws Exception {
        // The stored hash is of cells (0,0), (1,0), (1,1), (1,2), given as row and column.
        AccountSettingsHandler.setPatternLock(PatternUtils.patternToSha1String(Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(1, 1), Cell.of(1, 2))));
        CameraActivity activity = startCamera(0);
        activity.requestPatternUnlock();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConfirmPatternActivity confirm = Robolectric.buildActivity(ConfirmPatternActivity.class, intent).setup().get();
        PatternView view = confirm.patternView;
        // A wrong pattern along the top row, from (0,0) to (0,2).
        stroke(view, MotionEvent.ACTION_DOWN, 0, 0);
        stroke(view, MotionEvent.ACTION_MOVE, 0, 1);
        stroke(view, MotionEvent.ACTION_MOVE, 0, 2);
        stroke(view, MotionEvent.ACTION_UP, 0, 2); // wrong
        // The right pattern starts at once, from (0,0) down to (1,0).
        stroke(view, MotionEvent.ACTION_DOWN, 0, 0);
        stroke(view, MotionEvent.ACTION_MOVE, 1, 0);
        // The 2 s idle lets the wrong pattern's delayed clear fire while this stroke is under way;
        // the stroke has to survive it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the wrong pattern's clear is due
        stroke(view, MotionEvent.ACTION_MOVE, 1, 1);
        stroke(view, MotionEvent.ACTION_MOVE, 1, 2);
        stroke(view, MotionEvent.ACTION_UP, 1, 2);
        // A second of idle time lets the finished pattern be checked and the result set.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    private static void stroke(PatternView view, int action, int row, int column) {
        // Each touch lands at the centre of the given cell, with its down time and event time both
        // now and no meta state.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, view.getCenterXForColumn(column), view.getCenterYForRow(row), 0));
    }

    @Test
    public void theOfflineScreenOffersTheUpgradeToAFreeAccountAndGoesBack() throws Exception {
        CameraActivity camera = startCamera(0);
        // showOfflineScreen starts CameraOfflineActivity from the camera activity.
        CameraFragment.showOfflineScreen(camera.cameraFragment);
        Intent offline = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraOfflineActivity.class.getName(), offline.getComponent().getClassName());

        CameraOfflineActivity activity = Robolectric.buildActivity(CameraOfflineActivity.class, offline).setup().get();
        ((Button) activity.findViewById(R.id.btn_retry)).performClick();
        // Retry opens the upgrade popup and leaves the screen open.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(activity.isFinishing());
        // Go back finishes the screen.
        activity.findViewById(R.id.btn_go_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFinishedClipIsStoredAsAnEventAndHandedToTheUploadWithItsFileButAShortOneIsDropped() throws Exception {
        CameraRecorder recorder = startCamera(0).cameraFragment.cameraController.getMediaRecorder();
        // The manifest's startup provider initializes WorkManager on a device; Robolectric doesn't run it. This test's
        // WorkManager runs its work in the package's process (Robolectric's ApplicationInfo names none).
        java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // WorkManager.initialize throws when a default instance already exists, so the static
        // field that holds it is cleared by reflection first.
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new androidx.work.Configuration.Builder()
                .setDefaultProcessName(RuntimeEnvironment.getApplication().getPackageName()).build());
        // A clip finished right away, 0 s old, is dropped and its file deleted.
        PendingRecordingEvent tooShort = finishClip(recorder, 0);
        assertFalse(new File(tooShort.getLocalVideoFileName()).exists());

        PendingRecordingEvent clip = finishClip(recorder, 5);
        // The clip's work is a unique chain named by the event id.
        List<WorkInfo> chain = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(clip.id).get();
        WorkInfo upload = chain.stream().filter(work -> work.getTags().contains(FileUploadWorker.class.getName())).findFirst().get();
        // The server hears of the event once the clip is uploaded: the event's message waits behind the upload.
        assertTrue(chain.stream().anyMatch(work -> work.getTags().contains(ServerJsonEventWorker.class.getName()) && work.getState() == WorkInfo.State.BLOCKED));
        Object[] found = new Object[2];
        // The event store and WorkManager's database are both read on the encoder thread. The
        // stored size must be the 1000-byte file, and the upload's input must be the clip's path.
        onEncoderThread(recorder, () -> {
            try (Cursor row = clip.database.query("SELECT filesize FROM EventStore WHERE eventUuid = ?", new Object[] {clip.id})) {
                found[0] = row.moveToFirst() ? row.getLong(0) : null;
            }
            found[1] = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                    .getWorkSpec(upload.getId().toString()).input.getString("inputFileName");
        });
        assertEquals(1000L, found[0]);
        assertEquals(clip.getLocalVideoFileName(), found[1]);

        // Online (Robolectric's network tells WorkManager nothing: the test does), the clip goes to the cloud stand-in
        // and then the event to the account.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities for a validated Internet connection, set on the active network below.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The clip's path in storage is events/<camera id>/<event id>.mp4; getFile gives the local
        // file for that reference.
        File uploaded = FirebaseStorage.getInstance().getReference().child("events/" + clip.cameraId + "/" + clip.id + ".mp4").getFile();
        List<Map<String, Object>> events = backend.accounts.get("camera").events;
        // Up to 300 rounds of 100 ms, about 30 s. Each round tells WorkManager's registered
        // network callbacks again that the network is online, then idles the main looper.
        for (int i = 0; i < 300 && !(uploaded.exists() && events.stream().anyMatch(event -> clip.id.equals(event.get("eventUuid")))); i++) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), online);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The uploaded copy has the clip's 1000 bytes.
        assertEquals(1000L, uploaded.length());
        assertTrue(events.stream().anyMatch(event -> clip.id.equals(event.get("eventUuid")) && clip.cameraId.equals(event.get("deviceUuid"))));
    }

    @Test
    public void aClipWhoseFileIsMissingStillEndsTheRecording() throws Exception {
        CameraRecorder recorder = startCamera(0).cameraFragment.cameraController.getMediaRecorder();
        PendingRecordingEvent event = new PendingRecordingEvent(RecordingSource.MOTION); // its file is never written
        // 5 s is the age finishClip gives a clip it keeps, so this one is not dropped as too
        // short.
        Thread.sleep(TimeUnit.SECONDS.toMillis(5));
        recorder.pendingEvent = event;
        recorder.startTime = System.currentTimeMillis();
        recorder.videoTrackIndex = recorder.audioTrackIndex = -1;
        recorder.stopTimestamp = TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
        // FutureTask catches the exception thrown on the encoder thread, and task.get rethrows it
        // as an ExecutionException.
        org.junit.Assert.assertThrows(java.util.concurrent.ExecutionException.class, () -> onEncoderThread(recorder, recorder::finalizeAndUpload));
        assertNull(recorder.stopTimestamp); // stopped, so the next detection records again
        assertNull(recorder.pendingEvent);
    }

    /** A clip of 1000 bytes, ageSeconds old, finished on the encoder thread as the encoders leave it once stopped. */
    private static PendingRecordingEvent finishClip(CameraRecorder recorder, int ageSeconds) throws Exception {
        PendingRecordingEvent event = new PendingRecordingEvent(RecordingSource.MOTION);
        // Writes 1000 zero bytes at the path the event resolves for its video.
        java.nio.file.Files.write(new File(event.resolveVideoPath()).toPath(), new byte[1000]);
        // The sleep makes the event ageSeconds old when it is finished; startTime and
        // stopTimestamp are both set to now after it.
        Thread.sleep(TimeUnit.SECONDS.toMillis(ageSeconds));
        recorder.pendingEvent = event;
        recorder.startTime = System.currentTimeMillis();
        recorder.videoTrackIndex = recorder.audioTrackIndex = -1;
        recorder.stopTimestamp = TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
        // finalizeAndUpload is run on the recorder's encoder thread, and the helper waits for it
        // there.
        onEncoderThread(recorder, recorder::finalizeAndUpload);
        return event;
    }

    private static void onEncoderThread(CameraRecorder recorder, Runnable work) throws Exception {
        // Posts the work to the encoder handler and waits up to 10 s. An empty runnable therefore
        // just waits until everything posted before it has run; a timeout throws TimeoutException.
        FutureTask<Void> task = new FutureTask<>(work, null);
        recorder.encoderHandler.post(task);
        task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aFreeAccountsCameraRecordsInSdWithThe30SecondCap() throws Exception {
        // HD is stored before the camera starts, and the start of a free account's camera turns it
        // back to SD.
        LocalDevice.get().setVideoQuality(Quality.HD);
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        assertEquals(Quality.SD, LocalDevice.get().getVideoQuality());
        assertEquals(TimeUnit.SECONDS.toMillis(30), controller.getEngineManager().defaultTimeout);
    }

    @Test
    public void theMicrophoneBacklogKeepsThePreRecordSpanAndARecordingTakesItFromItsStart() throws Exception {
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        CameraRecorder recorder = controller.getMediaRecorder();
        // An EncoderState at 48 kHz mono gives the recorder a place to take the backlog's samples.
        recorder.encoderController = new EncoderState(recorder, 48000, 1);
        // 13 chunks, at 0, 0.5, …, 6 s. 3 s plus a third is 4 s, so at 6 s every chunk up to 2 s
        // is dropped, leaving the eight from 2.5 s to 6 s.
        for (long ms = 0; ms <= 6000; ms += 500) hear(controller, ms);
        // The pre-record time is 3 s (Device.historicalRecordTime, a new device's default), kept with a third more: after 2 s.
        assertEquals(8, controller.getAudioSampleQueue().size());

        // As the encoders' start leaves it: recording from 5.5 s.
        controller.recordingStartNanos = TimeUnit.MILLISECONDS.toNanos(5500);
        // With detection on and a recording start set, the next chunk moves the backlog into the
        // encoder.
        controller.detectionEnabled = true;
        hear(controller, 6500);
        // An empty task on the encoder thread waits for the samples posted there.
        onEncoderThread(recorder, () -> {});
        assertEquals(3, recorder.encoderController.pendingSamples.size()); // 5.5 s and 6 s from the backlog, then 6.5 s
        assertTrue(controller.getAudioSampleQueue().isEmpty());
    }

    private static void hear(MediaHandler controller, long ms) {
        // 960 bytes are 480 16-bit mono samples, 10 ms at 48 kHz, stamped with the given time in
        // nanoseconds.
        controller.onAudioSamples(new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, new byte[960], TimeUnit.MILLISECONDS.toNanos(ms)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCameraFrameIsPublishedAsTheThumbnail() throws Exception {
        MediaHandler controller = startCamera(0).cameraFragment.cameraController;
        for (int i = 0; i < 100 && LocalDevice.get().getUuid().isEmpty(); i++) Thread.sleep(50); // registered
        controller.setWasOnline(true); // what the camera view's start sets; the GL preview doesn't start here
        // After message 6 reaches the message handler, the loop below waits up to 5 s for a
        // snapshot callback to be registered.
        controller.getMsgHandler().sendEmptyMessage(6);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && controller.getSnapshotCallbacks().isEmpty(); i++) Thread.sleep(50);
        // A 1280×960 frame of 4 bytes per pixel goes through the snapshot step.
        new SnapshotCoroutine(1280, 960, ByteBuffer.allocate(1280 * 960 * 4), controller, null).invokeSuspend(kotlin.Unit.INSTANCE);

        // Only this test publishes a thumbnail to the account; the device it lands on is the sending socket's.
        java.util.Collection<Map<String, Object>> devices = backend.accounts.get("camera").devices.values();
        // The backend changes the devices map on its own threads while this stream reads it. A
        // ConcurrentModificationException counts as not yet published, and the next round tries
        // again.
        java.util.function.BooleanSupplier published = () -> {
            try { return devices.stream().anyMatch(d -> d.containsKey("thumbnail")); } catch (java.util.ConcurrentModificationException e) { return false; }
        };
        // Up to 300 × 50 ms, about 15 s.
        for (int i = 0; i < 300 && !published.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(published.getAsBoolean());
        // 1280×960, with its longer side scaled to 640, becomes 640×480.
        assertEquals(640, LocalDevice.get().getThumbnail().getWidth()); // the longer side scaled to 640
    }

    @Test
    public void theSettingsTabRenamesThisCameraAndRefusesHdToAFreeAccount() throws Exception {
        CameraActivity activity = startCamera(0);
        // A second of idle time lets the tab's fragment and its preference screen come up.
        activity.bottomNavigation.setSelectedItemId(R.id.settingsFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SharedPreferences prefs = find(activity.getSupportFragmentManager(), GeneralSettingsFragment.class)
                .getPreferenceManager().getSharedPreferences();
        // commit writes at once, and the rename is checked right after it.
        prefs.edit().putString("_camera_name", "Porch").commit();
        assertEquals("Porch", LocalDevice.get().getName());
        prefs.edit().putString("_video_quality", String.valueOf(Quality.HD.getCode())).commit();
        ShadowLooper.idleMainLooper();
        assertEquals(Quality.SD, LocalDevice.get().getVideoQuality());
        // The refused HD choice is written back to the preference as "0".
        assertEquals("0", prefs.getString("_video_quality", null));
    }

    /**
     * Depth-first search: each fragment is returned if it has the wanted type, otherwise its child
     * fragments are searched. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }
}
