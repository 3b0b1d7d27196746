/*
 * Abstract cleaner that takes a certificate chain and a hostname, returns a list of certificates
 * or throws SSLPeerUnverifiedException, and gets its implementation for a trust manager from the
 * current Platform.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public static CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
        return Platform.get().buildCertificateChainCleaner(trustManager);
    }

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
