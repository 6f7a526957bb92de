package com.google.firebase.auth;

/** Stand-in for Firebase Auth's per-provider user details (see FirebaseAuth). */
public interface UserInfo {
    String getUid();
    String getEmail();
    String getDisplayName();
    String getProviderId();
}
