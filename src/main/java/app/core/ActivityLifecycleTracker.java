/*
 * Once registered as activity lifecycle callbacks, it writes one info line tagged "App" for each
 * creation, resume and destruction. The other four lifecycle events do nothing.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;


import logging.LogLevel;
import logging.Logger2;

/** Logs each activity's creation, resumption and destruction. */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final Application app;
    public final int kind;

    public ActivityLifecycleTracker(Application app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    /**
     * Only the simple class name is logged, giving lines such as "created: LandingActivity".
     */
    private void log(Activity activity, String event) {
        Logger2.log("App", event + ": " + activity.getClass().getSimpleName(), LogLevel.INFO);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { log(activity, "created"); }
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) { log(activity, "resumed"); }
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) { log(activity, "destroyed"); }
}
