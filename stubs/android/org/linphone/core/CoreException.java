// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class CoreException extends Exception {
    public CoreException() {
    }

    public CoreException(String message) {
        super(message);
    }
}
