package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Auth (not served here), with the members the app calls: email sign-in
 * and sign-up, password reset, credential and custom-token sign-in, the current user, ID tokens
 * and sign-out. Its users live in memory for the life of the process; a token is base64url JSON
 * {uid, email, name}, which the backend stand-in reads and also hands out as custom tokens.
 */
public class FirebaseAuth {
    /** Told of every sign-in and sign-out, and once on registration, on the main thread. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** Email (lower case) to password-account user. */
    private static final Map<String, FirebaseUser> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase();
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        }
        if (ACCOUNTS.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        ACCOUNTS.put(key, new FirebaseUser(UUID.randomUUID().toString(), email, null, "password"));
        PASSWORDS.put(key, password);
        return signIn(ACCOUNTS.get(key));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase();
        if (!ACCOUNTS.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        if (!PASSWORDS.get(key).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid."));
        }
        return signIn(ACCOUNTS.get(key));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!ACCOUNTS.containsKey(email.toLowerCase())) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendPasswordResetEmail(String email, ActionCodeSettings settings) {
        return sendPasswordResetEmail(email);
    }

    /** A provider's credential signs in the user that provider's token names, made on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String uid = credential.getProvider() + ":" + UUID.nameUUIDFromBytes(credential.token.getBytes());
        return signIn(new FirebaseUser(uid, null, null, credential.getProvider()));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        try {
            FirebaseUser user = FirebaseUser.fromToken(token);
            for (FirebaseUser known : ACCOUNTS.values()) {
                if (known.getUid().equals(user.getUid())) user = known;
            }
            return signIn(user);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."));
        }
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        Handler main = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : listeners) main.post(() -> listener.onAuthStateChanged(this));
    }
}
