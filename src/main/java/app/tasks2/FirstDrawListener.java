/*
 * Each draw pass of the view tree this listener is registered on adds one to the held trace's Q
 * field; nothing here unregisters it, so every later draw keeps counting.
 */
package app.tasks2;

import android.view.ViewTreeObserver;

import com.google.firebase.perf.metrics.AppStartTrace;

// Counts draw passes on the given start trace.
public final class FirstDrawListener implements ViewTreeObserver.OnDrawListener {

    public final AppStartTrace appStartTrace;

    public FirstDrawListener(AppStartTrace appStartTrace) {
        this.appStartTrace = appStartTrace;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        AppStartTrace appStartTrace = this.appStartTrace;
        appStartTrace.Q++;
    }
}
