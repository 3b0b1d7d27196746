// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

/** A SIP account; its core registers it with the (stand-in) network once it is added and the core is started. */
public class ProxyConfig {
    final Core core;
    private Address identityAddress;
    private String serverAddr;
    private String route;
    private String dialPrefix;
    private boolean dialEscapePlus;
    private boolean registerEnabled = true;
    private boolean publishEnabled;
    private boolean editing;
    RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public String getDomain() {
        return identityAddress == null ? null : identityAddress.getDomain();
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public String getDialPrefix() {
        return dialPrefix;
    }

    public void setDialEscapePlus(boolean enable) {
        dialEscapePlus = enable;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public void setRegisterEnabled(boolean enable) {
        registerEnabled = enable;
    }

    public void setPublishEnabled(boolean enable) {
        publishEnabled = enable;
    }

    public void setQualityReportingInterval(int interval) {
    }

    public void setQualityReportingCollector(String collector) {
    }

    public void setQualityReportingEnabled(boolean enable) {
    }

    public void setPushNotificationAllowed(boolean allow) {
    }

    public void setRemotePushNotificationAllowed(boolean allow) {
    }

    public RegistrationState getState() {
        return state;
    }

    public void edit() {
        editing = true;
    }

    /** Applies the edits started by edit(): the account registers again, as the engine does. */
    public int done() {
        if (editing) {
            editing = false;
            core.register(this);
        }
        return 0;
    }
}
