package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (see FirebaseAuth). */
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
