package app.ui;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sylarel.nora.App;

/**
 * kind picks the behaviour; the app constructs only kind 0, whose target is the App.
 */
public final class ConfigListener implements ConfigUpdateListener {
    public final int kind;
    public final Object target;

    public ConfigListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void logError(FirebaseRemoteConfigException e) {}

    private void logResult(ConfigUpdate update) {}

    @Override
    public final void onError(FirebaseRemoteConfigException e) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    /**
     * The update argument is ignored. Kind 0 only activates what was fetched.
     */
    @Override
    public final void onUpdate(ConfigUpdate update) {
        switch (kind) {
            case 0:
                {
                    FirebaseRemoteConfig remoteConfig = ((App) target).getRemoteConfig();
                    if (remoteConfig != null) {
                        // The fetched values become the active ones.
                        remoteConfig.activate();
                    }
                    return;
                }
            default:
                return;
        }
    }
}
