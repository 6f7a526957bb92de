/*
 * Sets up the sign-up screen with email, full name, password and password confirmation fields,
 * tappable links and a progress overlay. A button and a layout pass their clicks to
 * SignUpClickListener instances 0 and 1. navigateToSignIn swaps this screen for the sign-in screen
 * and clears any activities above an existing sign-in screen in the task.
 */
package com.sylarel.nora.signin;

import app.navigation.OnBackPressedHandler;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nora.ui.SignUpClickListener;

import app.ui.BaseActivity;

import app.auth.AuthPresenter;

public final class SignUpActivity extends BaseActivity {
    public static final int initialState = 0;

    public EditText confirmPasswordField;
    public EditText emailField;
    public EditText fullNameField;
    public EditText passwordField;

    public final AuthPresenter authPresenter = new AuthPresenter(this);
    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(7, this, false);

    public final void navigateToSignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP: if a SignInActivity is already in the task, every
        // activity above it is closed and the sign-in screen comes back to the top; if there is
        // none, a new one starts.
        intent.addFlags(67108864);
        startActivity(intent);
        // Fade animations replace the default transition, and this call must come right after
        // startActivity to apply to that launch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes this screen, so back does not return to the sign-up form.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558446);
        ((TextView) findViewById(2131362643)).setMovementMethod(LinkMovementMethod.getInstance());
        setProgressOverlay(findViewById(2131362492));
        View findViewById = findViewById(2131362117);
        // Each field is checked non-null immediately, so a missing view fails here with a
        // NullPointerException.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.emailField = (EditText) findViewById;
        View findViewById2 = findViewById(2131362399);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.fullNameField = (EditText) findViewById2;
        View findViewById3 = findViewById(2131362461);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.passwordField = (EditText) findViewById3;
        View findViewById4 = findViewById(2131362462);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.confirmPasswordField = (EditText) findViewById4;
        ((Button) findViewById(2131361936)).setOnClickListener(new SignUpClickListener(this, 0));
        ((LinearLayout) findViewById(2131362573)).setOnClickListener(new SignUpClickListener(this, 1));
        getOnBackPressedDispatcher().addCallback(this.backPressCallback);
    }
}
