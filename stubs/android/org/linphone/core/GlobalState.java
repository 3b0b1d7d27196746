// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public enum GlobalState {
    Off, Startup, On, Shutdown, Configuring, Ready
}
