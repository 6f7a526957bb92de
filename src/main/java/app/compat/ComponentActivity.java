/*
 * A base activity that owns a LifecycleRegistry and routes key events through the androidx
 * KeyEventDispatcher. Lifecycle events reach the registry through the ReportFragment injected in
 * onCreate, and saving instance state moves the registry to CREATED. Key and shortcut events go
 * first to the decor view's pre-hierarchy dispatch and only then to normal handling.
 * superDispatchKeyEvent gives the dispatcher a way back to the platform dispatch.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class ComponentActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
    /**
     * Tracks this activity's lifecycle state, with the activity itself as owner.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * dispatchBeforeHierarchy on the decor view is tried first. dispatchKeyEvent is called only when it returns
     * false.
     */
    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // Passing this as the Component lets the dispatcher call superDispatchKeyEvent below for
        // the platform handling.
        return KeyEventDispatcher.dispatchBeforeHierarchy(decorView, keyEvent) ? true : KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, keyEvent);
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // Shortcut events skip KeyEventDispatcher.dispatchKeyEvent and fall through to the
        // platform shortcut handling.
        return KeyEventDispatcher.dispatchBeforeHierarchy(decorView, keyEvent) ? true : super.dispatchKeyShortcutEvent(keyEvent);
    }

    public Context getHostContext() {
        return getApplicationContext();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so the injected ReportFragment reports this activity's later
        // lifecycle events.
        ReportFragment.injectIfNeededIn(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        // Set before the superclass saves state, so the registry is already CREATED while saving
        // happens.
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // Calls Activity's dispatch rather than the override above, so the dispatcher calling back
        // here does not re-enter the pre-hierarchy step in a loop.
        return super.dispatchKeyEvent(keyEvent);
    }
}
