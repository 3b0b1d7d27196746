// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

/** Every callback does nothing; the app overrides the ones it needs. */
public class CoreListenerStub {
    public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {
    }

    public void onAudioDevicesListUpdated(Core core) {
    }

    public void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    public void onInfoReceived(Core core, Call call, InfoMessage message) {
    }

    public void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body) {
    }

    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {
    }
}
