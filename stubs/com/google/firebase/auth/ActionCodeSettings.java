package com.google.firebase.auth;

/** Stand-in for Firebase Auth's email action settings (see FirebaseAuth); nothing is mailed here. */
public class ActionCodeSettings {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public ActionCodeSettings build() {
            return new ActionCodeSettings();
        }
    }
}
