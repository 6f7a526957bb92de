/*
 * Plain holder bundling three reflected Method handles so they can be looked up once and passed
 * together; it adds no behavior of its own.
 */
package app.tls;

import java.lang.reflect.Method;

public final class ReflectedSocketMethods
{
    public final Method setAlpnProtocols;
    public final Method getApplicationProtocol;
    public final Method setHostname;

    public ReflectedSocketMethods(Method setAlpnProtocols, Method getApplicationProtocol, Method setHostname)
    {
        this.setAlpnProtocols = setAlpnProtocols;
        this.getApplicationProtocol = getApplicationProtocol;
        this.setHostname = setHostname;
    }
}
