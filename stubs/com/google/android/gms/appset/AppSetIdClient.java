// Stand-in for Play services' app set ID client (play-services-appset, not served here): only the members the app calls.
package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;

/** Hands out this app's app set ID. */
public interface AppSetIdClient {
    Task<AppSetIdInfo> getAppSetIdInfo();
}
