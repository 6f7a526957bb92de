/*
 * Finds the trusted root certificate for a given certificate by invoking a reflected lookup method
 * on an X509TrustManager and unwrapping the TrustAnchor it returns. Equality and hashing use both
 * the trust manager and the method, so two finders match only when both of these are equal.
 */
package app.tls;

import okhttp3.internal.Util;
import okhttp3.internal.tls.TrustRootIndex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class ReflectiveTrustRootFinder implements TrustRootIndex
{
    public final Method findTrustAnchorMethod;
    public final X509TrustManager trustManager;

    public ReflectiveTrustRootFinder(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod)
    {
        this.findTrustAnchorMethod = findByIssuerAndSignatureMethod;
        this.trustManager = trustManager;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert)
    {
        try
        {
            TrustAnchor trustAnchor = (TrustAnchor) this.findTrustAnchorMethod.invoke(this.trustManager, cert);
            // A null anchor means no trusted issuer was found, and the caller gets null instead of
            // a certificate.
            return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
        }
        catch (IllegalAccessException e)
        {
            throw Util.assertionError("unable to get issues and signature", e);
        }
        catch (InvocationTargetException e)
        {
            // An exception thrown by the lookup itself is treated the same as a miss rather than
            // propagated.
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        } else if (!(obj instanceof ReflectiveTrustRootFinder))
        {
            return false;
        } else
        {
            ReflectiveTrustRootFinder that = (ReflectiveTrustRootFinder) obj;
            return this.trustManager.equals(that.trustManager) && this.findTrustAnchorMethod.equals(that.findTrustAnchorMethod);
        }
    }

    @Override
    public final int hashCode()
    {
        return this.trustManager.hashCode() + 31 * this.findTrustAnchorMethod.hashCode();
    }
}
