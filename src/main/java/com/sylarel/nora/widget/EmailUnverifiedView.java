/*
 * Inflates a banner layout into itself and shows it only when a Firebase user is signed in and
 * that user's email is unverified. The constructor reads the current user through the app helper's
 * authentication handler and hides the container when the email is verified or no user exists.
 * Otherwise it shows the container and attaches a click listener that receives the context, the
 * container and this view. The check runs only in the constructor.
 */
package com.sylarel.nora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import com.sylarel.nora.App;
import com.sylarel.nora.R;

import app.ui.AppHelper;

public final class EmailUnverifiedView extends FrameLayout {
    public static final int defaultValue = 0;
    public Toast toast;

    public EmailUnverifiedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(context, R.layout.email_unverified, this);
        App app = App.instance;
        FirebaseUser currentUser = AppHelper.getInstance().getAuthenticationHandler().getAuth().getCurrentUser();
        // Without a signed-in user the banner stays hidden.
        boolean emailVerified = true;
        if (currentUser != null) {
            emailVerified = currentUser.isEmailVerified();
        }
        // The lookup runs after inflation so it can find the inflated container; if it returns
        // null, both the visibility change and the listener are skipped.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.email_unverified_container);
        if (emailVerified) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
        } else {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            if (frameLayout != null) {
                frameLayout.setOnClickListener(new EmailUnverifiedClickListener(context, frameLayout, this));
            }
        }
    }
}
