/*
 * Declares the listener contracts for call events. A root marker interface is extended by separate
 * listeners for global state, call state, call messages and registration. CompositeListener
 * bundles the first three and adds hooks for registration detail, state sync, ringtone and errors,
 * so one implementer can receive all of them. InfoListener stands apart and does not extend the
 * root interface.
 */
package com.welsanor.call;

import android.media.MediaPlayer;
import android.media.Ringtone;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

public interface CallListener {

    public static interface CompositeListener extends GlobalStateListener, CallStateListener, CallEventListener {
        void onRegistrationDetail(ProxyConfig proxyConfig, RegistrationState state, String smessage);
        void onStateSynced();
        Ringtone getRingtone();
        public void onRingtonePlayerReady(MediaPlayer player);
        /**
         * Default no-op, so implementers override it only when they react to call errors.
         */
        default void onCallError() {
        }
    }

    public static interface GlobalStateListener extends CallListener {
        void onGlobalStateChanged2(GlobalState globalState, String message);
    }
    
    public static interface CallStateListener extends CallListener {
        void onCallStateChanged2(Call call, Call.State cstate, String message);
    }

    public static interface CallEventListener extends CallListener {
        void onCallMessage(Call call, boolean showToast, String message);
    }

    /**
     * CompositeListener does not extend this interface; instead it declares its own
     * onRegistrationDetail, which takes an extra message argument.
     */
    public interface RegistrationListener extends CallListener {
        void onRegistrationStateChanged(ProxyConfig proxyConfig, RegistrationState state);
    }

    public interface InfoListener {
        /**
         * Triggered by an incoming informational request.
         *
         * @param lc the Core object.
         * @param call the call that received the information.
         * @param msg the incoming info message
         */
        void onInfoReceived(Core lc, Call call, InfoMessage msg);
    }
}
