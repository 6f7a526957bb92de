package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.purchase.ui.ActivityLauncher;
import app.settings.AppSettingsFragment;
import app.ui.AppHelper;
import com.sylarel.nora.R;
import com.sylarel.nora.features.OfflineModeFeatureActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.security.patternlock.SetupPatternActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account-wide settings and purchases (J40, J41, J43, J45) as the monitor's settings tab reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SignedIn {
    private MonitorActivity monitor;

    /** The settings tab's three preference screens; the one holding the key. */
    private AppSettingsFragment settingsWith(String key) {
        monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        monitor.bottomNav.setSelectedItemId(R.id.monitorSettingsFragment);
        AppSettingsFragment[] found = new AppSettingsFragment[1];
        waitFor(() -> {
            Fragment tab = monitor.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            if (tab == null || !tab.isAdded()) return false;
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof AppSettingsFragment && ((AppSettingsFragment) child).findPreference(key) != null) found[0] = (AppSettingsFragment) child;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void settingsTabShowsTheVersionAndOpensFaqAndSupport() {
        AppSettingsFragment screen = settingsWith("faq");
        assertTrue(((TextView) monitor.findViewById(R.id.version)).getText().toString().contains("1.0.0.18"));
        screen.onPreferenceTreeClick(screen.findPreference("faq"));
        Intent faq = shadowOf(monitor).getNextStartedActivity();
        assertEquals("https://help.example/faq#home", faq.getDataString());
        screen.onPreferenceTreeClick(screen.findPreference("support"));
        Intent mail = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@help.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void turningTheSecurityLockOnStartsPatternSetup() {
        AppSettingsFragment screen = settingsWith("security_lock");
        ((androidx.preference.TwoStatePreference) screen.findPreference("security_lock")).setChecked(true);
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(SetupPatternActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyAndRestoreFindNoStoreAndTheAccountStaysFree() {
        monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        ActivityLauncher offer = new ActivityLauncher(monitor);
        offer.launch();
        offer.popupWindow.getContentView().findViewById(R.id.offer_buy).performClick();
        offer.popupWindow.getContentView().findViewById(R.id.offer_restore).performClick();
        waitFor(() -> true);
        assertFalse(AppHelper.getInstance().getBillingHandler().isPremium());
        assertTrue(offer.popupWindow.isShowing());
    }

    @Test
    public void offlineModePageTogglesItsHeroAndIsSeenOnce() {
        SharedPrefs.putBoolean2(MetricKey.APP_INFO, "show_offline_feature", true);
        OfflineModeFeatureActivity page = Robolectric.buildActivity(OfflineModeFeatureActivity.class).setup().get();
        page.findViewById(R.id.heroWrapper).performClick();
        assertTrue(page.offlineEnabled);
        page.findViewById(R.id.btnSetup).performClick();
        assertTrue(page.isFinishing());
        assertFalse(SharedPrefs.getBoolean2(MetricKey.APP_INFO, "show_offline_feature", true));
    }
}
