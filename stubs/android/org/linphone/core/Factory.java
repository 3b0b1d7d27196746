// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class Factory {
    private static Factory instance;
    private final LoggingService loggingService = new LoggingService();

    public static synchronized Factory instance() {
        if (instance == null) instance = new Factory();
        return instance;
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public Transports createTransports() {
        return new Transports();
    }

    public VideoActivationPolicy createVideoActivationPolicy() {
        return new VideoActivationPolicy();
    }

    public Content createContent() {
        return new Content();
    }

    /**
     * Both paths are ignored and an empty config is returned in this stub, unlike Linphone, which
     * loads its settings from those files.
     */
    public Config createConfigWithFactory(String path, String factoryPath) {
        return new Config();
    }

    public Core createCoreWithConfig(Config config, Object context) {
        return new Core(config);
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }

    public void enableLogCollection(LogCollectionState state) {
    }

    public void setDebugMode(boolean enable, String tag) {
    }
}
