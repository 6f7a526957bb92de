package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Firebase Auth's signed-in user (see FirebaseAuth): one provider, kept in memory. */
public class FirebaseUser implements UserInfo {
    private final String uid, email, displayName, providerId;
    /** No mail leaves this machine, so an address is never confirmed; sends are only counted. */
    private volatile boolean emailVerified;
    private volatile int verificationEmailsSent;

    FirebaseUser(String uid, String email, String displayName, String providerId) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.providerId = providerId;
    }

    static FirebaseUser fromToken(String token) throws JSONException {
        JSONObject claims = new JSONObject(new String(Base64.decode(token, Base64.URL_SAFE)));
        return new FirebaseUser(claims.getString("uid"), claims.optString("email", null), claims.optString("name", null), "custom");
    }

    @Override public String getUid() { return uid; }
    @Override public String getEmail() { return email; }
    @Override public String getDisplayName() { return displayName; }
    @Override public String getProviderId() { return providerId; }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }

    /** The ID token names this user; the backend stand-in reads it. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject claims = new JSONObject().put("uid", uid).put("email", email).put("name", displayName);
            String token = Base64.encodeToString(claims.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            return Tasks.forResult(new GetTokenResult(token));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Records a verification email for this user's address; a user without one fails. */
    public Task<Void> sendEmailVerification() {
        if (email == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_INVALID_EMAIL", "The user has no email address."));
        }
        verificationEmailsSent++;
        return Tasks.forResult(null);
    }

    public Task<Void> reload() {
        return Tasks.forResult(null);
    }
}
