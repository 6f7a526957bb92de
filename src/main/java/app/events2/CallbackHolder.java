package app.events2;

import kotlin.jvm.functions.Function1;

/**
 * Keeps a FragmentContextRouter typed only as a Function1 callback.
 */
public final class CallbackHolder {
    public final Function1 handler;

    public CallbackHolder(FragmentContextRouter fragmentContextRouter) {
        this.handler = fragmentContextRouter;
    }
}
