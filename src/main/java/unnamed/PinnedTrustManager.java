/*
 * Checks TLS chains against a key store of the bundled root CAs and, for servers only, falls back
 * to the platform's default CAs. Both managers are built in the constructor, and if setup throws,
 * whichever is not yet built stays null. Without the pinned manager, every check fails and no
 * issuers are accepted. Server rejections are logged through the handler and still thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.welsanor.frsiplibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the servers whose certificate chain ends at one of the app's root CAs (res/raw/rootca.pem, a bundle)
 * or at a CA the device trusts. A rejected server is logged on the handler's thread.
 */
public class PinnedTrustManager implements X509TrustManager {
    public final Handler handler;
    public X509TrustManager delegate;
    public X509TrustManager device;

    public PinnedTrustManager(Context context, Handler handler) {
        this.handler = handler;
        try (InputStream input = context.getResources().openRawResource(R.raw.rootca)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password gives an empty key store, which is then
            // filled with the bundle's certificates.
            keyStore.load(null, null);
            int i = 0;
            for (Certificate rootCa : CertificateFactory.getInstance("X.509").generateCertificates(input)) {
                // Each certificate in the resource gets its own alias, rootca0, rootca1 and so on,
                // so none overwrites another.
                keyStore.setCertificateEntry("rootca" + i++, rootCa);
            }
            delegate = trustManager(keyStore);
            device = trustManager(null);
        } catch (IOException | GeneralSecurityException e) {
            Logger.warn("unable to load the root CA: %s", e.getMessage());
        }
    }

    private static X509TrustManager trustManager(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store initialises the factory with the platform's default trusted CAs, which
        // is how the device manager is built.
        factory.init(keyStore);
        X509TrustManager found = null;
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                found = (X509TrustManager) trustManager;
            }
        }
        return found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate == null) throw new CertificateException("no root CA");
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            if (delegate == null) throw new CertificateException("no root CA");
            try {
                delegate.checkServerTrusted(chain, authType);
            } catch (CertificateException pinned) {
                // The device store is consulted only after the pinned check fails. If the device
                // store is missing, the pinned failure is rethrown.
                if (device == null) throw pinned;
                device.checkServerTrusted(chain, authType);
            }
        } catch (final CertificateException e) {
            // Logging is posted so it runs on the handler's thread, while the exception is
            // rethrown at once on the calling thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.warn("untrusted server certificate: %s", e.getMessage());
                }
            });
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
    }
}
