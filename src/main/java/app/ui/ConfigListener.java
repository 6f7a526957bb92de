package app.ui;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.sylarel.nora.App;

import t6.c_2;
import u6.l_2;

/**
 * kind picks the behaviour. For kind 0, target must be the App; for any other kind it must be an
 * l_2, because of the casts.
 */
public final class ConfigListener {
    public final int kind;
    public final Object target;

    public ConfigListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void logError(FirebaseRemoteConfigException e) {}

    private void logResult(t6.a_2 update) {}

    public final void onFailure(FirebaseRemoteConfigException e) {
        switch (kind) {
            case 0:
                return;
            default:
                // Sets d while holding target's lock, then calls g outside that lock.
                synchronized (target) {
                    ((l_2) target).d = true;
                }
                ((l_2) target).g(e);
                return;
        }
    }

    /**
     * The update argument is ignored. Kind 0 only refreshes from the two tasks below.
     */
    public final void onSuccess(t6.a_2 update) {
        switch (kind) {
            case 0:
                {
                    c_2 remoteConfig = ((App) target).remoteConfig;
                    if (remoteConfig != null) {
                        Task task = remoteConfig.d.b();
                        Task task1 = remoteConfig.e.b();
                        // whenAllComplete finishes even if either task fails, so the continuation
                        // always runs on executor c.
                        Task task2 = Tasks.whenAllComplete(task, task1);
                        A5.a_2 continuation =
                                new A5.a_2(remoteConfig, task, task1, 8);
                        task2.continueWithTask(remoteConfig.c, continuation);
                    }
                    return;
                }
            default:
                return;
        }
    }
}
