/*
 * Certificate chain cleaner that delegates to a method found by reflection on a target object,
 * calling it with the chain as an array, a fixed RSA key type and the hostname.
 */
package app.tls;

import okhttp3.internal.tls.CertificateChainCleaner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ReflectiveChainCleaner extends CertificateChainCleaner
{
    public final Method cleanMethod;
    public final Object target;

    public ReflectiveChainCleaner(Object target, Method cleanMethod)
    {
        this.target = target;
        this.cleanMethod = cleanMethod;
    }

    @Override
    public final boolean equals(Object o)
    {
        return o instanceof ReflectiveChainCleaner;
    }

    @Override
    public final int hashCode()
    {
        return 0;
    }

    @Override
    public final List clean(List chain, String hostname)
    {
        try
        {
            // An empty chain becomes a zero-length array; the reflected method's return value is
            // cast to List without checking its element types.
            X509Certificate[] certificates = ((X509Certificate[])chain.toArray(new X509Certificate[chain.size()]));
            return (List)this.cleanMethod.invoke(this.target, certificates, "RSA", hostname);
        }
        catch (InvocationTargetException ite)
        {
            // Failures thrown inside the invoked method are reported as an unverified peer,
            // keeping the original exception as cause, and rethrown without a checked declaration.
            SSLPeerUnverifiedException exception = new SSLPeerUnverifiedException(ite.getMessage());
            exception.initCause(ite);
            throw sneakyThrow(exception);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    // Rethrows a checked exception that the overridden signature does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
