package unnamed;

import android.content.Context;
import android.os.Handler;

import com.welsanor.frsiplibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts only the servers whose certificate chain ends at the app's root CA (res/raw/rootca.pem).
 * A rejected server is logged on the handler's thread.
 */
public class PinnedTrustManager implements X509TrustManager {
    public final Handler handler;
    public X509TrustManager delegate;

    public PinnedTrustManager(Context context, Handler handler) {
        this.handler = handler;
        try (InputStream input = context.getResources().openRawResource(R.raw.rootca)) {
            X509Certificate rootCa = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(input);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("rootca", rootCa);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    delegate = (X509TrustManager) trustManager;
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            Logger.warn("unable to load the root CA: %s", e.getMessage());
        }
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
            delegate.checkServerTrusted(chain, authType);
        } catch (final CertificateException e) {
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
