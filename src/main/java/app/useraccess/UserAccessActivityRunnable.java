/*
 * Runnable whose kind, fixed at construction, picks a UI update on a UserAccessActivity. Kind 0
 * shows or hides the empty-list text depending on whether the activity's access adapter holds
 * entries. Every other kind stops the swipe-refresh spinner when the layout exists. It touches
 * views, so it belongs on the Android UI thread.
 */
package app.useraccess;

import app.liveview.DeviceAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessActivity;

import java.util.List;

public final class UserAccessActivityRunnable implements Runnable {
    public final int kind;
    public final UserAccessActivity activity;

    public UserAccessActivityRunnable(UserAccessActivity userAccessActivity, int i) {
        this.kind = i;
        this.activity = userAccessActivity;
    }

    @Override
    public final void run() {
        UserAccessActivity userAccessActivity = this.activity;
        // Kind 1 and the default branch run identical steps.
        switch (this.kind) {
            case 0:
                int i = UserAccessActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(userAccessActivity, "this$0");
                View inflate = userAccessActivity.findViewById(R.id.umptyView);
                TextView emptyView = (TextView) inflate;
                DeviceAdapter deviceAdapter = userAccessActivity.getAccessAdapter();
                // Show the empty hint only when the adapter holds no entries.
                if (deviceAdapter != null && ((List) deviceAdapter.data).size() == 0) {
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    emptyView.setVisibility(0);
                    return;
                } else {
                    // This branch also runs when the adapter is null, so a missing adapter hides
                    // the hint rather than showing it.
                    emptyView.setVisibility(8);
                    return;
                }
            case 1:
                Intrinsics.checkNotNullParameter(userAccessActivity, "this$0");
                SwipeRefreshLayout swipeRefreshLayout = userAccessActivity.getSwipeRefresh();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(userAccessActivity, "this$0");
                SwipeRefreshLayout swipeRefreshLayout2 = userAccessActivity.getSwipeRefresh();
                if (swipeRefreshLayout2 != null) {
                    swipeRefreshLayout2.setRefreshing(false);
                    return;
                }
                return;
        }
    }
}
