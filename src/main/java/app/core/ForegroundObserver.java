/*
 * As a lifecycle observer, it turns its owner's onStart and onStop into info lines tagged "App".
 * The other lifecycle events keep the interface's empty defaults.
 */
package app.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.app.Application;

import logging.LogLevel;
import logging.Logger2;

/** Logs when the app's process comes to the foreground and goes to the background. */
public final class ForegroundObserver implements DefaultLifecycleObserver {
    public final Application app;
    public final int kind;

    public ForegroundObserver(Application app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Logger2.log("App", "app in foreground", LogLevel.INFO);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Logger2.log("App", "app in background", LogLevel.INFO);
    }
}
