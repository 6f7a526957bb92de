/*
 * Robolectric tests of AuthenticationHandler against a local backend started once for the whole
 * class. Three tests drive the app-wide handler over the real connection. They check that signing
 * in saves the server's cookie and marks the connection authenticated. They check that a dropped
 * socket signs in again with that cookie. They check that a sign-in sent while the socket is down
 * never reaches the server. The fourth test feeds answers straight to handleLoginResponse. The
 * tests wait by polling with bounded sleeps, not by waiting on callbacks.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.MetricKey;
import app.core.SharedPrefs;
import app.ui.AppHelper;
import app.ui.LoginType;
import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Login through AuthenticationHandler against the backend stand-in, and its answer branches. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationHandlerTest {
    private static Backend backend;

    /** A screen that records what the handler shows; it accepts the two-factor prompt. */
    static final class Screen implements ActionListener {
        final List<String> shown = new ArrayList<>();
        boolean askedForCode;
        @Override public void dismiss() {}
        /**
         * The test reads askedForCode after a requires2FAVerification answer, so this call is how
         * the prompt shows up. Returning true accepts it.
         */
        @Override public boolean onBackPressed(boolean consumed) { askedForCode = true; return true; }
        @Override public void showMessage(String message) { shown.add(message); }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend starts once before all tests and stops once after them, so accounts made by
        // earlier tests stay in backend.accounts.
        backend = jobs.SignedIn.onLoopback();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void signInStoresTheSessionAndMarksTheBusAuthenticated() throws Exception {
        AuthenticationHandler handler = AppHelper.getInstance().authenticationHandler;
        // Polls up to 100 times at 100 ms, about ten seconds. On timeout the loop just ends, and
        // the asserts after it fail.
        for (int i = 0; i < 100 && !AppHelper.getInstance().communicationManager.isConnected(); i++) Thread.sleep(100);
        handler.sendAuthRequest(LoginType.PASSWORD, Backend.token("u1", "a@b.c", "Ann"));
        for (int i = 0; i < 100 && !handler.getLoggedIn(); i++) Thread.sleep(100);
        assertTrue(handler.getLoggedIn());
        // The cookie the backend issued for u1 must be the one saved under USER_INFO. The empty
        // default would mean nothing was saved.
        assertEquals(backend.accounts.get("u1").cookie, SharedPrefs.getString2(MetricKey.USER_INFO, "cookie", ""));
        assertTrue(AppHelper.getInstance().communicationManager.authenticated);
    }

    @Test
    public void aDroppedSocketSignsInAgainWithTheStoredCookie() throws Exception {
        AuthenticationHandler handler = AppHelper.getInstance().authenticationHandler;
        for (int i = 0; i < 100 && !AppHelper.getInstance().communicationManager.isConnected(); i++) Thread.sleep(100);
        handler.sendAuthRequest(LoginType.PASSWORD, Backend.token("u2", "d@b.c", "Dan"));
        for (int i = 0; i < 100 && !handler.getLoggedIn(); i++) Thread.sleep(100);
        String cookie = backend.accounts.get("u2").cookie;

        // Dropping the client must clear getLoggedIn. Reconnecting must bring it back with no new
        // sendAuthRequest, and the stored cookie must stay the same.
        AppHelper.getInstance().communicationManager.client().disconnect();
        for (int i = 0; i < 100 && handler.getLoggedIn(); i++) Thread.sleep(100);
        assertFalse(handler.getLoggedIn());
        AppHelper.getInstance().communicationManager.client().connect();
        for (int i = 0; i < 100 && !handler.getLoggedIn(); i++) Thread.sleep(100);
        assertTrue(handler.getLoggedIn());
        assertTrue(AppHelper.getInstance().communicationManager.authenticated);
        assertEquals(cookie, SharedPrefs.getString2(MetricKey.USER_INFO, "cookie", ""));
    }

    @Test
    public void aSignInWhileTheSocketIsDownReachesNoServerWhenItComesBack() throws Exception {
        AuthenticationHandler handler = AppHelper.getInstance().authenticationHandler;
        for (int i = 0; i < 100 && !AppHelper.getInstance().communicationManager.isConnected(); i++) Thread.sleep(100);
        AppHelper.getInstance().communicationManager.client().disconnect();
        for (int i = 0; i < 100 && AppHelper.getInstance().communicationManager.client().connected(); i++) Thread.sleep(100);
        handler.sendAuthRequest(LoginType.PASSWORD, Backend.token("u3", "g@b.c", "Gus"));
        AppHelper.getInstance().communicationManager.client().connect();
        for (int i = 0; i < 100 && !AppHelper.getInstance().communicationManager.isConnected(); i++) Thread.sleep(100);
        // Only 30 polls here, because this loop waits for something that must not happen. When the
        // test passes, the full three seconds always run out.
        for (int i = 0; i < 30 && backend.accounts.get("u3") == null; i++) Thread.sleep(100);
        assertNull(backend.accounts.get("u3"));
        assertFalse(handler.getLoggedIn());
    }

    @Test
    public void errorTwoFactorAndDeviceLimitAnswersKeepTheUserOut() throws Exception {
        AuthenticationHandler handler = AppHelper.getInstance().authenticationHandler;
        Screen screen = new Screen();
        handler.view = screen;
        // An old cookie is stored first, so hasCookie can show that the error answer cleared it.
        SharedPrefs.putString2(MetricKey.USER_INFO, "cookie", "old");

        handler.handleLoginResponse(new JSONObject().put("error", "LOGIN_ERR_INVALID_CREDENTIALS"));
        assertEquals("LOGIN_ERR_INVALID_CREDENTIALS", screen.shown.get(0));
        assertFalse(handler.hasCookie());

        handler.handleLoginResponse(new JSONObject().put("requires2FAVerification", true));
        assertTrue(screen.askedForCode);
        assertTrue(handler.getLoginPending());

        // With no view, the device-limit answer is handled without a screen. Idling the main
        // looper then runs any work the answers posted.
        handler.view = null;
        handler.handleLoginResponse(new JSONObject().put("requiresDeviceLimitAnswer", true).put("deviceList", new JSONArray()));
        assertTrue(handler.getDeviceLimitPending());
        assertFalse(handler.getLoggedIn());
        ShadowLooper.idleMainLooper();
    }
}
