// Stand-in for Play services' app set ID (play-services-appset, not served here): only the members the app calls.
package com.google.android.gms.appset;

/** An app set ID and its scope, as the app set client hands it over. */
public class AppSetIdInfo {
    private final String id;

    public AppSetIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
