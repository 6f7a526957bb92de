package app.device;

public final class ScopeDeviceCallback implements io.sentry.C0_2
{
    public final int kind;
    public final String value;

    public ScopeDeviceCallback(String value, int kind)
    {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void f(io.sentry.B0_2 scope)
    {
        // Kind 0 tags the scope with the device uuid. Any other kind sets value as the app
        // context's single-entry list, or clears it when value is null.
        switch (this.kind)
        {
            case 0:
                String value = this.value;

                W8.h_2.f(value, "$value");
                W8.h_2.f(scope, "scope");

                scope.b("nora.deviceUuid", value);

                break;

            default:
                io.sentry.protocol.c_2 contexts = scope.p;
                io.sentry.protocol.a_2 app = (io.sentry.protocol.a_2)contexts.d(
                        io.sentry.protocol.a_2.class, "app");

                // Create and register the app context when the scope has none, so the write below
                // is kept.
                if (app == null)
                {
                    app = new io.sentry.protocol.a_2();
                    contexts.b(app);
                }

                String value2 = this.value;

                if (value2 == null)
                {
                    app.F = null;
                }
                else
                {
                    java.util.ArrayList list = new java.util.ArrayList(1);
                    list.add(value2);
                    app.F = list;
                }

                // Observers are told only after the contexts have changed.
                for (io.sentry.M_2 observer2 : scope.k.getScopeObservers())
                {
                    observer2.c(contexts);
                }
        }
    }
}
