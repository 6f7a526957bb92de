/*
 * Checks a TLS peer's hostname against the subject alternative names of its leaf certificate.
 * verify takes the first peer certificate and passes it to matchesCertificate. That method
 * compares IP-address hosts only with iPAddress entries (type 7) and other hosts only with dNSName
 * entries (type 2), both read through getSubjectAltNamesOfType. DNS comparison ignores case,
 * treats names as dot-terminated and allows a single leading wildcard label. The subject common
 * name is never consulted.
 */
package app.tls2;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class CertHostnameVerifier
        implements HostnameVerifier {
    public static final CertHostnameVerifier instance = new CertHostnameVerifier();

    public static ArrayList<String> getSubjectAltNames(X509Certificate certificate) {
        // Types 7 and 2 are the X.509 GeneralName tags for iPAddress and dNSName. IP entries come
        // first in the combined list.
        var ipAddrs = getSubjectAltNamesOfType(certificate, 7);
        var dns = getSubjectAltNamesOfType(certificate, 2);
        var extractedAddrs = new ArrayList<String>(ipAddrs.size() + dns.size());
        extractedAddrs.addAll(ipAddrs);
        extractedAddrs.addAll(dns);
        return extractedAddrs;
    }

    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            // Each entry is a two-item list of an Integer tag and its value. A certificate without
            // the extension returns null, which is treated as having no names.
            var subjectAltNames = certificate.getSubjectAlternativeNames();
            if(subjectAltNames == null)
                return Collections.emptyList();

            for(List<?> list : subjectAltNames) {
                // Null or short entries are skipped rather than failing the whole certificate.
                if(list == null || list.size() < 2)
                    continue;
                Integer altNameType = (Integer)list.get(0);
                if(altNameType == null || altNameType != type)
                    continue;
                String altName = (String)list.get(1);
                if(altName != null)
                    result.add(altName);
            }
            return result;
        }
        catch(CertificateParsingException e) {
            // A certificate whose extension cannot be parsed is treated as having no names, so it
            // matches no host.
            return Collections.emptyList();
        }
    }

    /**
     * Returns {@code true} iff {@code certificate} matches {@code hostname}.
     */
    public static boolean matchesCertificate(String hostname, X509Certificate certificate) {
        if(Util.verifyAsIpAddress(hostname)) { // IP address
            // If hostname is IP address, match IP address
            var ipAddrs = getSubjectAltNamesOfType(certificate, 7);
            for(int i = 0, size = ipAddrs.size(); i < size; i++) {
                final String ipAddr = ipAddrs.get(i);
                if(hostname.equalsIgnoreCase(ipAddr))
                    return true;
            }
            return false;
        }
        else {
            // Lowercasing with Locale.US keeps locale rules, such as the Turkish dotless i, from
            // changing letters before the comparison.
            var dnsName = hostname.toLowerCase(Locale.US);
            List<String> subjectAltNames = getSubjectAltNamesOfType(certificate, 2);
            for(var altDnsName : subjectAltNames) {
                boolean match;
                // The host checks sit inside the loop, so a malformed host like .example.com fails
                // every entry. A certificate with no DNS names never matches any host.
                if(dnsName == null || dnsName.length() == 0 || dnsName.startsWith(".") || dnsName.endsWith("..")) {
                    // Empty or malformed domain name
                    match = false;
                }
                else if(altDnsName == null || altDnsName.length() == 0 || altDnsName.startsWith(".") || altDnsName.endsWith("..")) {
                    // Empty or malformed alt name
                    match = false;
                }
                else {
                // Normalize DNS name to terminating '.' if not existing
                    if(!dnsName.endsWith(".")) {
                        // dnsName keeps the added dot across later iterations, and the endsWith
                        // check stops a second dot being appended.
                        dnsName += ".";
                    }
                    if(!altDnsName.endsWith(".")) {
                        altDnsName += ".";
                    }
                    altDnsName = altDnsName.toLowerCase(Locale.US);

                    // Both names now end in a dot, so example.com and example.com. compare equal.
                    if(!altDnsName.contains("*")) {
                        // Not a wildcard, exact match
                        match = dnsName.equals(altDnsName);
                    }
                    else if(!altDnsName.startsWith("*.") || altDnsName.indexOf('*', 1) != -1 || dnsName.length() < altDnsName.length() || "*.".equals(altDnsName)) {
                        // Rejects a '*' anywhere other than a leading "*." label, a second '*', a
                        // bare "*.", and hosts shorter than the pattern. For example,
                        // *.example.com. against example.com. fails on length.
                        match = false;
                    }
                    else {
                        // Wildcard match
                        String suffix = altDnsName.substring(1);
                        if(dnsName.endsWith(suffix)) {
                            // Ok, have general suffix match. The wildcard must cover
                            // exactly one label, so no '.' may precede the suffix
                            int suffixStartIndexInHostName = dnsName.length() - suffix.length();
                            if(suffixStartIndexInHostName > 0 && dnsName.lastIndexOf('.', suffixStartIndexInHostName - 1) != -1) {
                                match = false;
                            }
                            else {
                                match = true;
                            }
                        }
                        else {
                            match = false;
                        }
                    }

                }

                if(match) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            // Only element 0, the peer's own certificate, is checked against the host.
            X509Certificate x509 = (X509Certificate)certs[0];
            return matchesCertificate(hostname, x509);
        }
        catch(SSLException e) {
            // An unverified peer, signalled by SSLPeerUnverifiedException (a subclass of
            // SSLException), counts as no match.
            return false;
        }
    }
}
