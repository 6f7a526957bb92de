// Stand-in for Firebase App Check (not served here): the app installs a provider and turns token
// refresh on; there is no attestation service, so no token is ever asked for.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private AppCheckProviderFactory providerFactory;
    private boolean tokenAutoRefreshEnabled;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) instance = new FirebaseAppCheck();
        return instance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        providerFactory = factory;
    }

    public void setTokenAutoRefreshEnabled(boolean enabled) {
        tokenAutoRefreshEnabled = enabled;
    }
}
