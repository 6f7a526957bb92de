package app.dispatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.monitor.MonitorActivity;

/**
 * The "event_count_update" receiver of the camera (kind 13) and monitor (kind 6) screens: the new-event count
 * ("eventCount") shows as a badge on the screen's events tab, and no badge when it is 0.
 */
public final class EventCountReceiver extends BroadcastReceiver {
    public final Activity activity;
    public final int kind;

    public EventCountReceiver(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int count = intent.getIntExtra("eventCount", 0);
        BottomNavigationView nav = kind == 13 ? ((CameraActivity) activity).bottomNavigation : ((MonitorActivity) activity).bottomNav;
        int item = kind == 13 ? R.id.eventsFragment : R.id.eventListFragment;
        if (nav == null) {
            return;
        }
        if (count > 0) {
            nav.getOrCreateBadge(item).setNumber(count);
        } else {
            nav.removeBadge(item);
        }
    }
}
