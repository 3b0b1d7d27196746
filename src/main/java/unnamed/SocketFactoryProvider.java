/*
 * Wraps an SSLSocketFactory whose SSLContext uses a single PinnedTrustManager built from the given
 * Context and Handler. Every createSocket overload delegates to that factory and passes the result
 * through enableAllProtocols, which keeps only supported protocols whose names do not start with
 * "SSL". The cipher suite lists come straight from the delegate.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SocketFactoryProvider extends SSLSocketFactory {
    /**
     * Set once in the constructor; every override depends on it.
     */
    public SSLSocketFactory delegate;

    public SocketFactoryProvider(Context context, Handler handler) throws KeyManagementException,
            NoSuchAlgorithmException {
        TrustManager[] trustManagers = new TrustManager[]{new PinnedTrustManager(context, handler)};
        // Trust decisions for this context come only from trustManagers, and the SecureRandom is
        // its source of randomness.
        SSLContext context1 = SSLContext.getInstance("SSL");
        context1.init(null, trustManagers, new SecureRandom());
        delegate = context1.getSocketFactory();
    }

    // Enables every TLS protocol the socket supports
    public final Socket enableAllProtocols(Socket socket) {
            // Null sockets and non-SSL sockets are returned untouched.
            if (socket != null && (socket instanceof SSLSocket)) {
                String[] protocols = tlsProtocols(((SSLSocket)socket).getSupportedProtocols());
                // If filtering leaves nothing, the socket keeps whatever protocols it already had
                // enabled.
                if (protocols.length > 0) {
                    ((SSLSocket)socket).setEnabledProtocols(protocols);
                }
            }

        return socket;
    }

    /**
     * Example: {"SSLv3", "TLSv1", "TLSv1.2"} becomes {"TLSv1", "TLSv1.2"}. Null entries are
     * dropped and order is kept.
     */
    private static String[] tlsProtocols(String[] supported) {
        List<String> protocols = new ArrayList<>();
        for (String protocol : supported) {
            if (protocol != null && !protocol.startsWith("SSL")) {
                protocols.add(protocol);
            }
        }
        return protocols.toArray(new String[0]);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enableAllProtocols(delegate.createSocket(s, host, port,
                autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }

    @Override
    public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return enableAllProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return enableAllProtocols( delegate.createSocket(host, port,
                localHost, localPort) );
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException {
        return enableAllProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableAllProtocols(delegate.createSocket(address, port,
                localAddress, localPort));
    }
}
