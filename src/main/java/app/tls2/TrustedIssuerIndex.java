/*
 * Indexes trusted CA certificates by subject name so that a certificate's issuer can be found by
 * name and confirmed by signature. The constructor groups the given certificates by subject.
 * findByIssuerAndSignature narrows to those whose subject equals the certificate's issuer and
 * returns the first whose public key verifies the signature. Equality and hash code follow the
 * map.
 */
package app.tls2;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

/*
 * An index of trusted CA certificates
 */
public final class TrustedIssuerIndex
        implements TrustRootIndex {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    public TrustedIssuerIndex(X509Certificate... certificates) {
        for(X509Certificate cert : certificates) {
            X500Principal caName = cert.getSubjectX500Principal();
            Set<X509Certificate> certificatesForSubject = certsBySubject.get(caName);
            if(certificatesForSubject == null) {
                // Several CAs can share a subject name. The insertion-ordered set keeps each
                // distinct one, and a certificate passed twice is stored once.
                certificatesForSubject = new LinkedHashSet<>(1);
                certsBySubject.put(caName, certificatesForSubject);
            }
            certificatesForSubject.add(cert);
        }
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal subjectCaName = cert.getIssuerX500Principal();
        Set<X509Certificate> certificatesForSubjectCaName = certsBySubject.get(subjectCaName);
        if(certificatesForSubjectCaName == null)
            return null;
        // Candidates are tried in the order given to the constructor, and the first whose key
        // verifies the signature wins.
        for(X509Certificate caCert : certificatesForSubjectCaName) {
            PublicKey publicKey = caCert.getPublicKey();
            try {
                // Any failure, whether a bad signature or an unsupported algorithm, moves on to
                // the next candidate. Null means either no CA had that name or none of them
                // verified the signature.
                cert.verify(publicKey);
                return caCert;
            }
            catch(Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || other instanceof TrustedIssuerIndex && ((TrustedIssuerIndex)other).certsBySubject.equals(certsBySubject);
    }

    @Override
    public final int hashCode() {
        return certsBySubject.hashCode();
    }
}
