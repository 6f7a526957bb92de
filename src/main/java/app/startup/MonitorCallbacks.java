package app.startup;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationBarView;
import com.sylarel.nora.monitor.MonitorActivity;

import app.core.MetricKey;
import app.core.SharedPrefs;

/**
 * The monitor screen's callbacks: the notification-permission answer (asked once, so the answer is
 * remembered as asked) and the bottom navigation's tab choice (the nav graph destination of the item).
 */
public final class MonitorCallbacks implements ActivityResultCallback<Boolean>, NavigationBarView.OnItemSelectedListener {
    public final MonitorActivity activity;

    public MonitorCallbacks(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        SharedPrefs.put(MetricKey.APP_INFO, "hasAskedForNotificationPerm", true);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return NavigationUI.onNavDestinationSelected(item, activity.navHostFragment.getNavController());
    }
}
