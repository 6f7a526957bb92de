// Stand-in for Firebase Performance (firebase-perf, not served here): only the member the app calls;
// the connection is handed back as it is, without measuring it.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
