/*
 * Builds `MonitorActivity`, switches to its settings tab and reaches account-wide actions through
 * the preference screens and the account card, inside the signed-in app from `SignedIn`.
 * `settingsWith` waits for navigation to attach the tab and returns the screen that holds a given
 * preference key. The tests check the activities started, the offer popup, the sign-out dialog and
 * the server's cookie. The last test opens the offline-mode page on its own and checks the flag it
 * clears.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.settings.AppSettingsFragment;
import app.ui.AppHelper;
import com.sylarel.nora.MainActivity;
import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.features.OfflineModeFeatureActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.security.patternlock.SetupPatternActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Account-wide settings and purchases as the monitor's settings tab reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SignedIn {
    /**
     * Set by `settingsWith`; later steps read started activities and views from it.
     */
    private MonitorActivity monitor;

    /** The settings tab's three preference screens; the one holding the key. */
    private AppSettingsFragment settingsWith(String key) {
        // Runs the activity's full setup, then selects the settings item in the bottom navigation.
        monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        monitor.bottomNav.setSelectedItemId(R.id.monitorSettingsFragment);
        AppSettingsFragment[] found = new AppSettingsFragment[1];
        // A one-element array lets the lambda hand its result out. `waitFor` keeps calling the
        // lambda until navigation has attached the tab and a screen with the key is found.
        waitFor(() -> {
            Fragment tab = monitor.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            if (tab == null || !tab.isAdded()) return false;
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                // When several child screens hold the key, the last one scanned wins.
                if (child instanceof AppSettingsFragment && ((AppSettingsFragment) child).findPreference(key) != null) found[0] = (AppSettingsFragment) child;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void settingsTabShowsTheVersionAndOpensUserAccess() {
        AppSettingsFragment screen = settingsWith("user_access");
        assertTrue(((TextView) monitor.findViewById(R.id.version)).getText().toString().contains("1.0.0.18"));
        screen.onPreferenceTreeClick(screen.findPreference("user_access"));
        assertEquals(UserAccessActivity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheSecurityLockOnStartsPatternSetup() {
        AppSettingsFragment screen = settingsWith("security_lock");
        ((androidx.preference.TwoStatePreference) screen.findPreference("security_lock")).setChecked(true);
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(SetupPatternActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAccountCardOpensTheOfferWhereBuyAndRestoreFindNoStoreAndTheAccountStaysFree() {
        settingsWith("user_access");
        monitor.findViewById(R.id.account_card).performClick();
        PopupWindow offer = shadowOf(monitor.getApplication()).getLatestPopupWindow();
        offer.getContentView().findViewById(R.id.offer_buy).performClick();
        offer.getContentView().findViewById(R.id.offer_restore).performClick();
        waitFor(() -> true);
        // Neither buy nor restore finds a store, so the account stays free and the offer stays on
        // screen.
        assertFalse(AppHelper.getInstance().getBillingHandler().isPremium());
        assertTrue(offer.isShowing());
        assertFalse(monitor.isFinishing()); // still signed in
    }

    @Test
    public void theAccountCardSignsOutTellingTheServerAndShowsMain() {
        settingsWith("user_access");
        // Drops activities started while building the monitor, so the null check below sees only
        // what the dialog did.
        shadowOf(monitor).clearNextStartedActivities();
        View actions = monitor.findViewById(R.id.account_card).findViewById(R.id.status_actions);
        actions.performClick();
        // "Stay signed in" closes the dialog and starts nothing.
        buttonReading("Stay signed in").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(monitor).getNextStartedActivity());
        actions.performClick();
        buttonReading("Sign out").performClick();
        // The server's cookie going to null shows that it was told about the sign-out.
        waitFor(() -> account.cookie == null);
        assertEquals(MainActivity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
    }

    private static View buttonReading(String words) {
        // Looks for the text among the dialog's positive and negative buttons, and fails if
        // neither reads it.
        for (int id : new int[] {android.R.id.button1, android.R.id.button2}) {
            TextView button = ShadowDialog.getLatestDialog().findViewById(id);
            if (words.contentEquals(button.getText())) return button;
        }
        throw new AssertionError(words);
    }

    @Test
    public void offlineModePageTogglesItsHeroAndIsSeenOnce() {
        // Sets the page's "show_offline_feature" flag to true before the page opens.
        SharedPrefs.putBoolean2(MetricKey.APP_INFO, "show_offline_feature", true);
        OfflineModeFeatureActivity page = Robolectric.buildActivity(OfflineModeFeatureActivity.class).setup().get();
        page.findViewById(R.id.heroWrapper).performClick();
        // One tap on the hero turns `offlineEnabled` on.
        assertTrue(page.offlineEnabled);
        page.findViewById(R.id.btnSetup).performClick();
        assertTrue(page.isFinishing());
        // Tapping setup closes the page and stores the flag as false, so a default of true can no
        // longer come back.
        assertFalse(SharedPrefs.getBoolean2(MetricKey.APP_INFO, "show_offline_feature", true));
    }
}
