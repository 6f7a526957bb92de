package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (see FirebaseAuth). */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
