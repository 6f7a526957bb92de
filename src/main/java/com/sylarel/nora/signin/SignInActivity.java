/*
 * Sets up the sign-in screen with email and password fields, tappable links, a progress overlay
 * and three click targets handled by SignInClickListener instances numbered 0 to 2. Each resume
 * makes this instance the view of the app-wide authentication handler. Back presses routed through
 * the base class overload run a UiActionTask on the UI thread.
 */
package com.sylarel.nora.signin;

import app.navigation.OnBackPressedHandler;

import app.camera.recording.UiActionTask;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarel.nora.App;

import app.nora.ui.SignInClickListener;

import app.ui.AppHelper;
import app.ui.BaseActivity;

import app.auth.AuthPresenter;

public final class SignInActivity extends BaseActivity {
    public static final int initialState = 0;

    public EditText emailField;
    public EditText passwordField;

    public final AuthPresenter authPresenter = new AuthPresenter(this);
    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(6, this, false);

    @Override
    public final boolean isRedirectEnabled() {
        return false;
    }

    @Override
    public final boolean onBackPressed(boolean enabled) {
        // Returns true in every case; the UiActionTask runs at once when called on the UI thread
        // and is queued there otherwise.
        runOnUiThread(new UiActionTask(6, this, enabled));
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558444);
        ((TextView) findViewById(2131362643)).setMovementMethod(LinkMovementMethod.getInstance());
        setProgressOverlay(findViewById(2131362492));
        this.emailField = (EditText) findViewById(2131362117);
        // Both fields are cast without null checks, so a missing view leaves its field null.
        this.passwordField = (EditText) findViewById(2131362461);
        ((LinearLayout) findViewById(2131362506)).setOnClickListener(new SignInClickListener(this, 0));
        ((LinearLayout) findViewById(2131362577)).setOnClickListener(new SignInClickListener(this, 1));
        ((Button) findViewById(2131361938)).setOnClickListener(new SignInClickListener(this, 2));
        getOnBackPressedDispatcher().addCallback(this.backPressCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        App app = App.instance;
        // This is set on every resume, so the authentication handler reports to the most recently
        // resumed instance.
        AppHelper.getInstance().getAuthenticationHandler().view = this;
    }
}
