/*
 * Supplies one session-related dependency per instance, chosen by kind: 0 returns the container's
 * appStateTracker, 1 its eventLogger, and any other kind the SessionManager singleton, each passed
 * through c_2.d first.
 */
package app.providers;

import appstate.AppStateTracker;

import com.bumptech.glide.c_2;
import com.google.firebase.perf.session.SessionManager;

import events.PerfEventLogger;

import inject.Provider;

import modules.ModuleContainer;

public final class SessionProvider implements Provider {

    public final int kind;

    public final ModuleContainer container;

    public SessionProvider(ModuleContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                AppStateTracker appStateMonitor = (AppStateTracker) this.container.appStateTracker;
                c_2.d(appStateMonitor);
                return appStateMonitor;
            case 1:
                PerfEventLogger gaugeManager = (PerfEventLogger) this.container.eventLogger;
                c_2.d(gaugeManager);
                return gaugeManager;
            default:
                // Touches the container only so that a null container fails with
                // NullPointerException before the singleton is fetched.
                this.container.getClass();
                SessionManager instance = SessionManager.getInstance();
                c_2.d(instance);
                return instance;
        }
    }
}
