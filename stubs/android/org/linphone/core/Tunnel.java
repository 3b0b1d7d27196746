// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class Tunnel {
    private boolean sipEnabled;

    public boolean isSipEnabled() {
        return sipEnabled;
    }

    public void setSipEnabled(boolean enable) {
        sipEnabled = enable;
    }
}
