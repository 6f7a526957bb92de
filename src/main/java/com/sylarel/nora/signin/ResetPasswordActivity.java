/*
 * Sets up a password reset screen: an email field, tappable links in a text view, and a progress
 * overlay handed to the base class. It adds two click listeners, one on a layout and one on a text
 * view that receives itself as an argument. An AuthPresenter is created with the activity, and a
 * back press callback is registered once the views are wired.
 */
package com.sylarel.nora.signin;

import app.navigation.OnBackPressedHandler;

import app.nora.listeners.ViewClickListener;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarel.nora.App;

import app.adapters.ClickHandler;

import app.ui.AppHelper;
import app.ui.BaseActivity;

import app.auth.AuthPresenter;

/**
 * Password reset form.
 */
public final class ResetPasswordActivity extends BaseActivity {

    public EditText emailField;

    public final AuthPresenter authPresenter = new AuthPresenter(this);
    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(5, this, false);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558437);
        TextView textView = (TextView) findViewById(2131362643);
        // LinkMovementMethod makes the links in this text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        setProgressOverlay(findViewById(2131362492));
        // The cast has no null check, so a missing view leaves emailField null.
        this.emailField = (EditText) findViewById(2131362117);
        ((LinearLayout) findViewById(2131362577)).setOnClickListener(new ClickHandler(this, 17));
        TextView textView2 = (TextView) findViewById(2131361937);
        textView2.setOnClickListener(new ViewClickListener(3, this, textView2));
        getOnBackPressedDispatcher().addCallback(this.backPressCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        App app = App.instance;
    }
}
