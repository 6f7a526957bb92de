package jobs;

import app.ui.AppHelper;
import app.ui.LoginType;
import backend.Backend;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import communication.MessageBus;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONException;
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

    /** The test's own purchase, handed to the billing handler as the store would report it. */
    static void buyPremium() throws JSONException {
        AppHelper.getInstance().getBillingHandler().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"productId\":\"premium\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true,\"obfuscatedAccountId\":\"u1\"}", "")));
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
