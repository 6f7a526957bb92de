package jobs;

import app.ui.AppHelper;
import app.ui.LoginType;
import app.device.Device;
import backend.Backend;
import communication.MessageBus;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.Job;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

/** The job tests' start: the backend stand-in on loopback, signed in as an account with two cameras. */
public abstract class SignedIn {
    static Backend backend;
    protected Backend.Account account;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = onLoopback();
    }

    /** Starts the backend stand-in on a free loopback port and points the app's server setting at it. */
    public static Backend onLoopback() throws Exception {
        Backend started;
        try (ServerSocket socket = new ServerSocket(0)) {
            started = new Backend(socket.getLocalPort());
        }
        started.start();
        System.setProperty(MessageBus.SERVER_URL_PROPERTY, "http://127.0.0.1:" + started.port());
        return started;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() {
        // Signed in without a connection, the app signs out of Firebase, whose late answer would clear the new login.
        waitFor(() -> AppHelper.getInstance().communicationManager.isConnected());
        AppHelper.getInstance().authenticationHandler.sendAuthRequest(LoginType.PASSWORD, Backend.token("u1", "a@b.c", "Ann"));
        waitFor(() -> AppHelper.getInstance().authenticationHandler.isLoggedIn()); // signed in, and the phone has its uuid from the server
        account = backend.accounts.get("u1");
        account.events.clear();
        account.userAccess.clear();
        account.activityLogs.clear();
        account.devices.clear(); // no phone of an earlier test stays on the account
        account.devices.put("cam1", camera("cam1", "Hall", 1, true));
        account.devices.put("cam2", camera("cam2", "Door", 0, false));
    }

    /** The next test's app has its own socket: this one is closed, so its answers reach no old screen. */
    @After
    public void closeSocket() {
        AppHelper.getInstance().communicationManager.client().off();
        AppHelper.getInstance().communicationManager.client().close();
        // Pending device syncs (and those closing times out, which reschedule) stop here, not on the next test's socket.
        for (Device device : AppHelper.getInstance().deviceHandler.getDevicesByUuid().values()) {
            for (Job sync : new Job[] {device.getInfoSyncJob(), device.getSettingsSyncJob()}) {
                if (sync != null) sync.cancel((CancellationException) null);
            }
        }
    }

    static Map<String, Object> camera(String uuid, String name, int state, boolean remoteStart) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("uuid", uuid);
        device.put("name", name);
        device.put("role", 2);
        device.put("state", state);
        device.put("remoteStartAuthorized", remoteStart);
        return device;
    }

    /** Runs the main looper until the condition holds (answers arrive on the socket's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
