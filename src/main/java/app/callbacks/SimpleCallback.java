package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroidOptions;

/**
 * Small callbacks that capture nothing, told apart by kind: 11 configures Sentry, 13 takes the
 * device-limit screen's result, 14 keeps the splash screen up, 20 ends the remote-config defaults
 * task, 29 tags the Sentry scope with the camera mode.
 */
public final class SimpleCallback implements Sentry.OptionsConfiguration<SentryAndroidOptions>,
        ActivityResultCallback<ActivityResult>, SplashScreen.KeepOnScreenCondition, SuccessContinuation<Void, Void>,
        ScopeCallback, com.google.android.material.navigation.NavigationBarView.OnItemReselectedListener {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void configure(SentryAndroidOptions options) {
        // No DSN: Sentry starts disabled and sends nothing.
        options.setDsn("");
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The device-limit screen settles the limit itself through the server; nothing to do here.
    }

    @Override
    public void onNavigationItemReselected(android.view.MenuItem item) {
        // Kind 10: reselecting the monitor's current tab keeps it as it is.
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // The splash stays until LandingActivity routes to the next screen and finishes.
        return true;
    }

    @Override
    public Task<Void> then(Void ignored) {
        return Tasks.forResult(null);
    }

    @Override
    public void run(IScope scope) {
        scope.setTag("mode", "camera");
    }
}
