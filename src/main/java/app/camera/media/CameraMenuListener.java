/*
 * Navigation bar listener that declines every selection and ignores reselection. Returning false
 * tells NavigationBarView not to show the tapped item as selected, so the bar stays on its current
 * item.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import android.view.MenuItem;
import com.google.android.material.navigation.NavigationBarView;

import com.sylarel.nora.camera.CameraActivity;

public final class CameraMenuListener implements NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {

    @Override // Q4.k_2
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        int state = CameraActivity.currentState;
        Intrinsics.checkNotNullParameter(menuItem, "it");
        return false;
    }

    @Override // Q4.j
    public final void onNavigationItemReselected(MenuItem menuItem) {
        int state = CameraActivity.currentState;
        Intrinsics.checkNotNullParameter(menuItem, "it");
    }
}
