package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Q_2;
import androidx.lifecycle.U_2;

import W8.h_2;

import V.k_2;

public abstract class ComponentActivity extends Activity implements androidx.lifecycle.v_2, k_2 {
    public final androidx.lifecycle.x_2 lifecycleRegistry = new androidx.lifecycle.x_2(this);

    /**
     * b_2.l on the decor view is tried first. b_2.m is called only when it returns false.
     */
    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        h_2.f(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        h_2.e(decorView, "window.decorView");
        return android.support.v4.media.session.b_2.l(decorView, keyEvent) ? true : android.support.v4.media.session.b_2.m(this, decorView, this, keyEvent);
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        h_2.f(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        h_2.e(decorView, "window.decorView");
        return android.support.v4.media.session.b_2.l(decorView, keyEvent) ? true : super.dispatchKeyShortcutEvent(keyEvent);
    }

    /**
     * Returns the application context, not this activity.
     */
    public Context getHostContext() {
        return getApplicationContext();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int i = Q_2.b;
        U_2.g(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        h_2.f(bundle, "outState");
        // The registry is moved to CREATED before the superclass saves state.
        this.lifecycleRegistry.g(androidx.lifecycle.o_2.CREATED);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean s(KeyEvent keyEvent) {
        h_2.f(keyEvent, "event");
        return super.dispatchKeyEvent(keyEvent);
    }
}
