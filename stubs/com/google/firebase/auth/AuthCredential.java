package com.google.firebase.auth;

/** Stand-in for a Firebase Auth provider credential (see FirebaseAuth): the provider's token. */
public class AuthCredential {
    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
