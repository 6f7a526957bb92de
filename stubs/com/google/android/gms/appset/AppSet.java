// Stand-in for Play services' app set ID entry point (play-services-appset, not served here).
package com.google.android.gms.appset;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

/** No Play services run here, so the client's task fails and callers take their fallback path. */
public final class AppSet {
    private AppSet() {}

    public static AppSetIdClient getClient(Context context) {
        return () -> Tasks.forException(new IllegalStateException("Play services app set ID is not available"));
    }
}
