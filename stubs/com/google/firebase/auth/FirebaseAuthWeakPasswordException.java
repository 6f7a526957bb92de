package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (see FirebaseAuth). */
public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {
    public FirebaseAuthWeakPasswordException(String errorCode, String message) {
        super(errorCode, message);
    }
}
