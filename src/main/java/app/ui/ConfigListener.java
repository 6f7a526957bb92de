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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
                // Sets d while holding target's lock, then calls g outside that lock.
/*
                synchronized (target) {
                    ((l_2) target).d = true;
                }
                ((l_2) target).g(e);
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                        Task task = remoteConfig.d.b();
                        Task task1 = remoteConfig.e.b();
*/
                        // whenAllComplete finishes even if either task fails, so the continuation
                        // always runs on executor c.
/*
                        Task task2 = Tasks.whenAllComplete(task, task1);
                        A5.a_2 continuation =
                                new A5.a_2(remoteConfig, task, task1, 8);
                        task2.continueWithTask(remoteConfig.c, continuation);
*/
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
