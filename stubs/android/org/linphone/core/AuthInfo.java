// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class AuthInfo {
    private final String username;
    private final String userid;
    private final String passwd;
    private final String ha1;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.passwd = passwd;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return passwd;
    }

    public String getDomain() {
        return domain;
    }
}
