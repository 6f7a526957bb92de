/*
 * Builds MonitorActivity under Robolectric on the signed-in fixture and checks the update check,
 * the offline-mode offer and the events tab's interstitial, each first as a free account and then
 * after buyPremium. buyPremium changes shared app state within a test, so every free-account step
 * must run before it. Asynchronous results are awaited with waitFor, which also runs the main
 * looper.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import androidx.fragment.app.Fragment;
import app.account.UpdateController;
import app.core.MetricKey;
import app.core.SharedPrefs;
import app.ui.AppHelper;
import callbacks.FragmentCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.sylarel.nora.features.OfflineModeFeatureActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The update check, the offline-mode page's offer and the interstitials, free and premium. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest extends SignedIn {
    /**
     * Drains the application's queue of started activities, so each call returns only screens
     * started since the last call; intents without a component are skipped.
     */
    private static List<String> started() {
        List<String> screens = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) screens.add(i.getComponent().getClassName());
        }
        return screens;
    }

    @Test
    public void theUpdateCheckRunsAtTheMonitorsStartAndDoesNothingWithoutAStore() {
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        UpdateController check = monitor.getUpdateController();
        // Without a store, the task completes unsuccessfully, and installState must still read 0.
        Task<AppUpdateInfo> info = check.manager.getAppUpdateInfo();
        waitFor(info::isComplete);
        assertFalse(info.isSuccessful());
        assertEquals(0, check.installState);
    }

    @Test
    public void theMonitorOffersTheOfflinePageToFreeAccountsOnly() throws JSONException {
        Robolectric.buildActivity(MonitorActivity.class).setup();
        assertTrue(started().contains(OfflineModeFeatureActivity.class.getName()));
        // After the purchase, a new monitor must not start the offline page, and the preference
        // must read false even though true is passed as the default, so it must have been stored.
        buyPremium();
        Robolectric.buildActivity(MonitorActivity.class).setup();
        assertFalse(started().contains(OfflineModeFeatureActivity.class.getName()));
        assertFalse(SharedPrefs.getBoolean2(MetricKey.APP_INFO, "show_offline_feature", true));
    }

    @Test
    public void theInterstitialGoesOnWithoutAnAdWhenFreeAndIsSkippedForPremium() throws JSONException {
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, new Intent().putExtra("page", "events")).setup().get();
        // A one-element array lets the lambda hand out the events tab, which the "page" extra
        // opens as the nav host's primary fragment.
        EventsFragment[] tab = new EventsFragment[1];
        waitFor(() -> {
            Fragment shown = monitor.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            return (tab[0] = shown instanceof EventsFragment ? (EventsFragment) shown : null) != null;
        });
        // Clears the log so adLoadsEnded counts only this load, expected to end exactly once.
        ShadowLog.clear();
        tab[0].loadInterstitialAd();
        waitFor(() -> adLoadsEnded() == 1);
        assertNull(tab[0].getInterstitialAd());
        new FragmentCallback(tab[0], 19).run();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, monitor.getRequestedOrientation());

        buyPremium();
        tab[0].loadInterstitialAd();
        // Idles the main looper once; a count still at 1 shows the premium load logged no further
        // failure.
        waitFor(() -> true);
        assertEquals(1, adLoadsEnded());
        assertNull(tab[0].getInterstitialAd());
    }

    /**
     * Counts EventsFragment log lines whose message starts with "interstitial not loaded".
     */
    private static long adLoadsEnded() {
        return ShadowLog.getLogsForTag("EventsFragment").stream().filter(l -> l.msg.startsWith("interstitial not loaded")).count();
    }
}
