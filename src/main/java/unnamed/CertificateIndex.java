/*
 * Indexes trusted root certificates by subject name, so that a certificate's issuer can be matched
 * to a root whose public key verifies its signature.
 */
package unnamed;

import okhttp3.internal.tls.TrustRootIndex;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateIndex implements TrustRootIndex {
    /**
     * Insertion-ordered map from each subject to the certificates that share it.
     */
    public final Map<X500Principal, Set<X509Certificate>> certificatesBySubject = new LinkedHashMap<>();

    public CertificateIndex(X509Certificate... certificates) {
        for (X509Certificate certificate : certificates) {
            X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
            Set<X509Certificate> set = this.certificatesBySubject.get(subjectX500Principal);
            if (set == null) {
                // An equal certificate passed twice is stored once, and the order of the varargs
                // is preserved.
                set = new LinkedHashSet<>(1);
                this.certificatesBySubject.put(subjectX500Principal, set);
            }
            set.add(certificate);
        }
    }

    // Returns the stored certificate whose key verifies the given certificate's signature.
    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate c) {
        X500Principal issuerX500Principal = c.getIssuerX500Principal();
        // Only roots whose subject equals the certificate's issuer are candidates. If there are
        // none, the result is null.
        Set<X509Certificate> set = this.certificatesBySubject.get(issuerX500Principal);
        if (set == null) {
            return null;
        }
        for (X509Certificate certificate : set) {
            PublicKey publicKey = certificate.getPublicKey();
            try {
                // verify throws on a key mismatch or any other failure. The exception is swallowed
                // and the next candidate is tried, so the first root that verifies, in insertion
                // order, is returned.
                c.verify(publicKey);
                return certificate;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Two indexes are equal when their subject maps hold equal sets, whether or not they are
        // the same instance.
        return other == this || ((other instanceof CertificateIndex) && ((CertificateIndex) other).certificatesBySubject.equals(this.certificatesBySubject));
    }

    @Override
    public int hashCode() {
        return this.certificatesBySubject.hashCode();
    }
}
