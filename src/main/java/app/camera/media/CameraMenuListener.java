package app.camera.media;

import android.view.MenuItem;

import com.sylarel.nora.camera.CameraActivity;

/**
 * Ignores every item: selection returns false and reselection does nothing.
 */
public final class CameraMenuListener implements Q4.k_2, Q4.j {

    @Override // Q4.k_2
    public final boolean a(MenuItem menuItem) {
        int state = CameraActivity.currentState;
        W8.h_2.f(menuItem, "it");
        return false;
    }

    @Override // Q4.j
    public final void k(MenuItem menuItem) {
        int state = CameraActivity.currentState;
        W8.h_2.f(menuItem, "it");
    }
}
