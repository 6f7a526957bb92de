/*
 * Drives the start, sign-in, sign-up, password reset, device limit, two-factor and sign-out flows
 * through the app's activities under Robolectric, against a backend served on loopback for the
 * whole class. Each test builds activities, taps their views and checks which activity the app
 * started next. The helpers share one pattern: next pops the next started intent from the
 * application's shadow and asserts its class, and waitForStart polls until one is queued. open
 * builds the activity an intent names, and launch starts LandingActivity as the system would.
 * waitFor lets background work finish by idling the main looper between short sleeps.
 */
package com.sylarel.nora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.account.AuthenticationHandler;
import app.core.ConnectionState;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.device.Device;
import app.device.DeviceType;
import app.device.LocalDevice;
import app.ui.AppHelper;
import backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.onboarding.OnboardingActivity;
import com.sylarel.nora.signin.DeviceLimitActivity;
import com.sylarel.nora.signin.DeviceSetupActivity;
import com.sylarel.nora.signin.ResetPasswordActivity;
import com.sylarel.nora.signin.SignInActivity;
import com.sylarel.nora.signin.SignUpActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and account jobs, and the start's routes, run from the app's
 * own screens, with the Firebase Auth stand-in and the backend stand-in on loopback; each step follows the screen the
 * app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * One backend for all tests of the class; the device limit, two-factor and sign-out tests read
     * and edit its accounts map directly.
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

    @Test
    public void firstRunShowsOnboardingThenMainAndTheNextStartSkipsIt() {
        // open builds the screen and idles the main looper, so the pager is laid out with its
        // first page showing.
        OnboardingActivity onboarding = open(launch(OnboardingActivity.class));
        String[] titles = {"Motion & Sound Detection", "Real-time monitoring", "Offline recording"};
        for (int page = 0; page < titles.length; page++) {
            assertEquals(page, onboarding.viewPager.getCurrentItem());
            ArrayList<View> found = new ArrayList<>();
            onboarding.viewPager.findViewsWithText(found, titles[page], View.FIND_VIEWS_WITH_TEXT);
            // Each page's title sits in a card whose last child is clicked to move on; the loop
            // first checks that the pager has reached page n.
            ViewGroup card = (ViewGroup) found.get(0).getParent();
            card.getChildAt(card.getChildCount() - 1).performClick();
        }
        // After the third page the app starts MainActivity, and a new start from the launcher must
        // route there directly, skipping onboarding.
        next(MainActivity.class);
        launch(MainActivity.class);
    }

    @Test
    public void roleChoiceStartsItsScreenAndTheNextStartReturnsThere() {
        account("dan@example.com", "secret12");
        signIn("dan@example.com", "secret12");
        // A first sign-in with no stored role leads to device setup, and a new start from the
        // launcher returns there too.
        Intent setupScreen = waitForStart(DeviceSetupActivity.class);
        launch(DeviceSetupActivity.class);
        for (DeviceType role : new DeviceType[] {DeviceType.MONITOR, DeviceType.CAMERA}) {
            // The same setup intent is reopened for each role, so the second pass begins on a
            // fresh setup screen.
            DeviceSetupActivity setup = open(setupScreen);
            setup.setupDialog.findViewById(role == DeviceType.MONITOR ? R.id.monitor_option : R.id.camera_option).performClick();
            setup.confirmButton.performClick();
            Class<? extends Activity> screen = role == DeviceType.MONITOR ? MonitorActivity.class : CameraActivity.class;
            next(screen);
            // A new Device loaded from preferences shows that the role choice was saved, not only
            // held in memory.
            Device restarted = new Device(true);
            restarted.loadFromPreferences(false);
            assertEquals(role, restarted.getRole());
            // The next start from the launcher must lead to the stored role's screen.
            launch(screen);
        }
    }

    @Test
    public void emailSignInChecksTheFormThenLandsOnSetupOrTheStoredRolesScreen() {
        account("ann@example.com", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On this main screen the scan button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btn_scan).getVisibility());
        main.findViewById(R.id.btn_connect_with_device).performClick();
        SignInActivity signIn = open(next(SignInActivity.class));
        // Waits for the socket to connect, then lets 500 ms pass with the looper idled, so
        // anything the app would send on connect has had its chance.
        waitFor(() -> AppHelper.getInstance().communicationManager.getConnectionState().connected);
        long quiet = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > quiet);
        assertEquals(ConnectionState.OFFLINE, LocalDevice.get().getState()); // connected, not signed in: nothing to send

        signIn.findViewById(R.id.btn_sign_in).performClick();
        // An empty form is refused locally with a toast.
        assertEquals(signIn.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());
        signIn.emailField.setText("ann@example.com");
        signIn.passwordField.setText("wrong-one");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The wrong password is refused by the server, and the refusal comes back as a dialog, so
        // the test waits for one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(signIn.getString(R.string.login_err_invalid_credentials),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        signIn.passwordField.setText("secret12");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        waitForStart(DeviceSetupActivity.class);
        // A successful sign-in leaves a session cookie with the authentication handler.
        assertTrue(AppHelper.getInstance().getAuthenticationHandler().hasCookie());

        // With a role stored on the local device, a second sign-in skips setup and goes to that
        // role's screen.
        LocalDevice.get().setRole(DeviceType.MONITOR);
        signIn("ann@example.com", "secret12");
        waitForStart(MonitorActivity.class);
    }

    @Test
    public void signUpRejectsBadFormsAndATakenEmailThenSignsIn() {
        account("taken@example.com", "secret12");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_up_link).performClick();
        SignUpActivity signUp = open(next(SignUpActivity.class));
        waitFor(() -> AppHelper.getInstance().communicationManager.getConnectionState().connected);
        // Each row holds email, password, confirmation and the expected toast. The rows are a
        // password under the length limit, one without a digit, a confirmation that differs, and
        // an email already used by the account made above.
        Object[][] forms = {
                {"bob@example.com", "short1", "short1", R.string.password_too_short},
                {"bob@example.com", "longpassword", "longpassword", R.string.password_needs_digit},
                {"bob@example.com", "password12", "password13", R.string.passwords_do_not_match},
                {"taken@example.com", "password12", "password12", R.string.email_already_used},
        };
        for (Object[] form : forms) {
            fill(signUp, (String) form[0], (String) form[1], (String) form[2]);
            // Idling lets each check, local or answered by the server, post its toast before it is
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals(signUp.getString((Integer) form[3]), ShadowToast.getTextOfLatestToast());
        }
        fill(signUp, "bob@example.com", "password12", "password12");
        // The valid form creates the account and signs in, which leads to device setup.
        waitForStart(DeviceSetupActivity.class);
        assertEquals("bob@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void resetPasswordSendsTheLinkOnlyForAKnownEmail() {
        account("cy@example.com", "secret12");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.reset_password_link).performClick();
        ResetPasswordActivity reset = open(next(ResetPasswordActivity.class));
        waitFor(() -> AppHelper.getInstance().communicationManager.getConnectionState().connected);

        // An unknown email fails with the retry toast, and the screen stays open.
        reset.emailField.setText("nobody@example.com");
        reset.findViewById(R.id.btn_reset_password).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(reset.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        // A known email gets the sent toast, and the screen finishes.
        reset.emailField.setText("cy@example.com");
        reset.findViewById(R.id.btn_reset_password).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(reset.getString(R.string.login_reset_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void deviceLimitAtSignInOffersTheDevicesAndReturnsTheChoiceOrCancels() {
        // This first sign-in registers this phone with the account.
        String uid = account("dee@example.com", "secret12");
        signIn("dee@example.com", "secret12");
        waitForStart(DeviceSetupActivity.class);
        Backend.Account account = backend.accounts.get(uid);
        // Waiting for this phone's entry makes sure it is counted before the limit is lowered.
        waitFor(() -> account.devices.values().stream().anyMatch(device -> device.containsKey("manufacturer"))); // this phone
        // With a limit of 1 and two devices registered, the phone and a camera, the next sign-in
        // is over the limit and asks which devices to remove.
        account.deviceLimit = 1;
        LinkedHashMap<String, Object> camera = new LinkedHashMap<>();
        camera.put("uuid", "cam-1");
        camera.put("manufacturer", "Acme");
        camera.put("model", "C1");
        camera.put("state", 1);
        account.devices.put("cam-1", camera);

        SignInActivity screen = signIn("dee@example.com", "secret12");
        Intent asked = waitForStart(DeviceLimitActivity.class);
        DeviceLimitActivity limit = open(asked);
        // Picks the camera's row by its name text, which is built from manufacturer and model.
        View row = null; // the camera's row, beside this phone's
        for (int i = 0; i < limit.deviceListRecyclerView.getChildCount(); i++) {
            View each = limit.deviceListRecyclerView.getChildAt(i);
            if (((TextView) each.findViewById(R.id.device_name_text)).getText().toString().equals("Acme C1")) row = each;
        }
        row.findViewById(R.id.status_actions).performClick();
        // android.R.id.button1 is the dialog's positive button, confirming the removal.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(limit).getResultCode());
        // The result extra is a JSON array of the chosen uuids.
        assertEquals("[\"cam-1\"]", shadowOf(limit).getResultIntent().getStringExtra("result"));
        // The result is handed back to the sign-in screen as the system would do it; sign-in then
        // continues to setup and the camera is removed from the account.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(limit).getResultIntent());
        waitForStart(DeviceSetupActivity.class);
        assertFalse(account.devices.containsKey("cam-1"));

        SignInActivity retry = signIn("dee@example.com", "secret12"); // this phone alone is at the limit
        asked = waitForStart(DeviceLimitActivity.class);
        DeviceLimitActivity again = open(asked);
        // Backing out of the limit screen cancels it.
        again.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        shadowOf(retry).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // After the cancel is handed back, a second of looper time lets the sign-in screen hide
        // its progress overlay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, retry.getProgressOverlay().getVisibility()); // the form takes taps again
    }

    @Test
    public void twoFactorSignInTakesTheCodeOrIsCanceled() {
        String uid = account("fay@example.com", "secret12");
        signIn("fay@example.com", "secret12");
        waitForStart(DeviceSetupActivity.class);
        // From here on, the backend asks this account for a second factor and accepts this code.
        backend.accounts.get(uid).twoFactorCode = "482916";

        // Two passes: the first enters the code, the second (null) cancels the dialog.
        for (String code : new String[] {"482916", null}) {
            SignInActivity screen = signIn("fay@example.com", "secret12");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.tfa_title), shadowOf(ask).getTitle().toString());
            assertEquals(screen.getString(R.string.tfa_message_short), shadowOf(ask).getMessage().toString());
            // Clearing the dialog record lets the next wait see only a dialog shown after this
            // point, such as the cancel message.
            ShadowAlertDialog.reset();
            if (code != null) {
                ((TextView) shadowOf(ask).getView()).setText(code);
                // The positive button submits the code typed into the dialog's text view.
                ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitForStart(DeviceSetupActivity.class);
            } else {
                ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                assertEquals(screen.getString(R.string.tfa_err_canceled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
                // After the cancel, no sign-in is left pending.
                assertFalse(AppHelper.getInstance().getAuthenticationHandler().getLoginPending());
            }
        }
    }

    @Test
    public void signOutClearsTheSessionAndReturnsToMain() {
        String uid = account("eve@example.com", "secret12");
        signIn("eve@example.com", "secret12");
        waitForStart(DeviceSetupActivity.class);
        AuthenticationHandler handler = AppHelper.getInstance().getAuthenticationHandler();

        // Signing out starts MainActivity and clears the cookie, the uid and Firebase's current
        // user.
        handler.logout();
        next(MainActivity.class);
        assertFalse(handler.hasCookie());
        assertEquals("", handler.getUid());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The server drops its copy of the cookie asynchronously, so the test waits for that.
        waitFor(() -> backend.accounts.get(uid).cookie == null);
        // Opening setup while signed out sends the user back to MainActivity.
        Robolectric.buildActivity(DeviceSetupActivity.class).setup();
        next(MainActivity.class);
    }

    /** A password account in the Firebase Auth stand-in, signed out again; returns its uid. */
    private static String account(String email, String password) {
        // getResult is read at once, so the task must already be complete when the call returns.
        // Signing out afterwards means the test's own sign-in starts from a signed-out app.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).getResult().getUser().getUid();
        FirebaseAuth.getInstance().signOut();
        ShadowLooper.idleMainLooper();
        return uid;
    }

    private static SignInActivity signIn(String email, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The sign-in request goes over the socket, so the helper waits for the connection. It
        // returns right after the tap without waiting for any answer.
        waitFor(() -> AppHelper.getInstance().communicationManager.getConnectionState().connected);
        signIn.emailField.setText(email);
        signIn.passwordField.setText(password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        return signIn;
    }

    private static void fill(SignUpActivity signUp, String email, String password, String confirm) {
        signUp.emailField.setText(email);
        signUp.fullNameField.setText("Bob");
        signUp.passwordField.setText(password);
        signUp.confirmPasswordField.setText(confirm);
        signUp.findViewById(R.id.btn_sign_up).performClick();
    }

    /** Starts the launcher as the system does and returns where its route leads once the splash delay is over. */
    private static Intent launch(Class<? extends Activity> expected) {
        // LandingActivity routes after a splash delay; one second of main looper time ends the
        // delay so its start is queued.
        Robolectric.buildActivity(LandingActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next(expected);
    }

    private static Intent waitForStart(Class<? extends Activity> expected) {
        // peekNextStartedActivity leaves the intent queued, so next can still take it and check
        // it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    private static Intent next(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent, so each start is checked once and in order;
        // null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so the caller's T must match
            // it.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs what the new screen posted while starting.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 600 rounds of 50 ms, about 30 s. Each round idles the main looper, so callbacks
        // posted by background threads get to run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
