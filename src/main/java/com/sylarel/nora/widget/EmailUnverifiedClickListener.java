package com.sylarel.nora.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import com.sylarel.nora.R;

import app.ui.AppHelper;

/** A tap on the unverified-email banner sends the verification email again and says so. */
public final class EmailUnverifiedClickListener implements View.OnClickListener {
    public final Context context;
    public final FrameLayout container;
    public final EmailUnverifiedView view;

    public EmailUnverifiedClickListener(Context context, FrameLayout container, EmailUnverifiedView view) {
        this.context = context;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FirebaseUser user = AppHelper.getInstance().getAuthenticationHandler().getAuth().getCurrentUser();
        if (user == null) {
            return;
        }
        user.sendEmailVerification();
        // One toast at a time: a repeated tap replaces the one still showing.
        if (view.toast != null) {
            view.toast.cancel();
        }
        view.toast = Toast.makeText(context, R.string.verification_email_sent, Toast.LENGTH_LONG);
        view.toast.show();
    }
}
