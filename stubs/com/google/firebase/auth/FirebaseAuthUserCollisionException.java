package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (see FirebaseAuth). */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
