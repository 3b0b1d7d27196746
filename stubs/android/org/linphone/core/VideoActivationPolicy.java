// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class VideoActivationPolicy {
    private boolean automaticallyInitiate;
    private boolean automaticallyAccept;

    public boolean getAutomaticallyInitiate() {
        return automaticallyInitiate;
    }

    public void setAutomaticallyInitiate(boolean enable) {
        automaticallyInitiate = enable;
    }

    public boolean getAutomaticallyAccept() {
        return automaticallyAccept;
    }

    public void setAutomaticallyAccept(boolean enable) {
        automaticallyAccept = enable;
    }
}
