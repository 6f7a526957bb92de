/*
 * Sentry scope callback that writes one string value into the scope and picks its action by kind.
 * Kind 0 tags the scope with the value as the device uuid. Any other kind stores the value as the
 * app context's view names.
 */
package app.device;

public final class ScopeDeviceCallback implements io.sentry.ScopeCallback
{
    public final int kind;
    public final String value;

    public ScopeDeviceCallback(String value, int kind)
    {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run(io.sentry.IScope scope)
    {
        switch (this.kind)
        {
            case 0:
                String value = this.value;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "$value");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "scope");

                scope.setTag("nora.deviceUuid", value);

                break;

            default:
                io.sentry.protocol.Contexts contexts = scope.getContexts();
                io.sentry.protocol.App app = contexts.getApp();

                // The app context may be absent, so one is created and attached before view names
                // are set on it.
                if (app == null)
                {
                    app = new io.sentry.protocol.App();
                    contexts.setApp(app);
                }

                String value2 = this.value;

                // A null value clears the view names instead of storing a one-element list.
                if (value2 == null)
                {
                    app.setViewNames(null);
                }
                else
                {
                    java.util.ArrayList list = new java.util.ArrayList(1);
                    list.add(value2);
                    app.setViewNames(list);
                }

                // The changed contexts are pushed to every registered scope observer so each sees
                // the new view names.
                for (io.sentry.IScopeObserver observer2 : scope.getOptions().getScopeObservers())
                {
                    observer2.setContexts(contexts);
                }
        }
    }
}
