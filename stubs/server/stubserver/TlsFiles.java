// Stand-in for the FRSIP backend (REST at https://<server>/RESTful/index.php/...), which can't be had here:
// the self-signed certificate (SAN IP:127.0.0.1) it serves and the trust store a client JVM trusts it through,
// made once with the JDK's keytool into target/stub-server/ and reused by later starts.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class TlsFiles {
    static final String PASSWORD = "stubserver";
    static final String ALIAS = "frsip-stub";

    final Path keyStore;
    final Path trustStore;

    private TlsFiles(Path keyStore, Path trustStore) {
        this.keyStore = keyStore;
        this.trustStore = trustStore;
    }

    /** The key store and trust store, made now if a previous start has not made them. */
    static synchronized TlsFiles get() throws IOException {
        Path dir = Paths.get(System.getProperty("user.dir"), "target", "stub-server").toAbsolutePath();
        Files.createDirectories(dir);
        Path ks = dir.resolve("server.p12");
        Path ts = dir.resolve("truststore.p12");
        Path cer = dir.resolve("server.cer");
        // another JVM (a second test run, the standalone server) may be making them right now
        try (FileChannel ch = FileChannel.open(dir.resolve(".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock ignored = ch.lock()) {
            if (!Files.exists(ks) || !Files.exists(ts)) {
                Files.deleteIfExists(ks);
                Files.deleteIfExists(ts);
                Files.deleteIfExists(cer);
                keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=127.0.0.1, O=FRSIP stand-in", "-ext", "SAN=IP:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
                keytool("-exportcert", "-alias", ALIAS, "-keystore", ks.toString(), "-storepass", PASSWORD,
                        "-file", cer.toString());
                keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cer.toString(),
                        "-storetype", "PKCS12", "-keystore", ts.toString(), "-storepass", PASSWORD);
            }
        }
        return new TlsFiles(ks, ts);
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + out.trim());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool " + args[0] + " interrupted", e);
        }
    }

    SSLContext serverContext() throws Exception {
        KeyStore ks = load(keyStore);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    SSLContext clientContext() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trustStore));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }
}
