package app.startup;

import io.sentry.IScope;
import io.sentry.ScopeCallback;

/** Sets up the crash reporter's scope. Kind 11: reports from here on are tagged as coming from a monitor. */
public final class ScopeConfigurator implements ScopeCallback {
    private final int kind;

    public ScopeConfigurator(int kind) {
        this.kind = kind;
    }

    @Override
    public void run(IScope scope) {
        if (kind == 11) scope.setTag("device_type", "monitor");
    }
}
