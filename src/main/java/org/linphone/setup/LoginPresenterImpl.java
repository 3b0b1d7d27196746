/*
 * Runs a login against a chosen server and reports progress to a login view and a listener, and
 * tracks logout and registration state between the two. login picks the target server from build
 * flags, then starts either a direct login or one that falls back to a backup server; a shared
 * result listener updates the view and the status. Each status change in this class goes through
 * notifyStatus, so the listener callbacks and the view's status indicator stay in step. A pending
 * sign-out shows a logging-out status that ends after five seconds or when the local
 * unregister-device broadcast arrives, whichever comes first. The receiver for that broadcast is
 * registered on view resume and removed on view destroy.
 */
package org.linphone.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import welsanor.com.root.R;

import org.linphone.RootApplication;

import unnamed.AccountPrefs;
import unnamed.AddressUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.LoginManager;
import unnamed.LoginNotifier;
import unnamed.ServerDomains;

/**
 * Perform login and notify Activity when done, invokes view methods
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * The tag is taken from the contract class name, not from this class.
     */
    public static final String TAG = LoginContract.class.getSimpleName();
    /**
     * Set from the constructor's sign-out flag and consumed once by start.
     */
    public boolean logoutPending = false;
    public boolean registered = false;
    public final LoginContract.LoginView view;
    public boolean useSecure;
    public boolean useTls;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the logout timeout
     * runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable logoutTimeout;
    public boolean loggingOut = false;
    public Context context;
    public String backupServer = "";
    /**
     * One receiver object is kept so that unregister removes the same instance that
     * registerReceiver added.
     */
    public UnregisterReceiver receiver = new UnregisterReceiver();
    public Listener listener;
    public String accountKey;
    public boolean resetFields = false;

    /**
     * Create a new instance and bind it to {@code view}.
     */
    public LoginPresenterImpl(Context context, LoginContract.LoginView view, boolean useSecure, boolean useTls, boolean pendingSignOut, boolean isRegistered, Listener listener) {
        this.context = context;
        // Bind instance to view component
        this.view = view;
        // This runs before the other fields are assigned, so anything the view reads back during
        // setPresenter still has its defaults, including a null logoutTimeout.
        view.setPresenter(this);

        this.useSecure = useSecure;
        this.useTls = useTls;
        logoutPending = pendingSignOut;
        this.registered = isRegistered;
        this.listener = listener;
        // When the timeout fires it clears the logging-out flag and hides the status, the same end
        // state the unregister broadcast produces.
        logoutTimeout = new Runnable() {
            @Override
            public void run() {
                loggingOut = false;
                notifyStatus(false, "");
            }
        };
    }

    /**
     * Only hides the loading indicator, and does nothing once the view is inactive.
     */
    public void onViewReady() {
        if (view.isActive()) {
            view.dismissLoading();
        }
    }

    /**
     * true calls onLoginStarted and false calls onLoginStopped; either way the view's status
     * display follows with the same message.
     */
    private void notifyStatus(boolean status, String message) {
        if (status) {
            listener.onLoginStarted();
        } else {
            listener.onLoginStopped();
        }
        view.showStatus(status, message);
    }

    @Override
    public void login(String address, String password, String customServer, Boolean isTrafficCached) {

        // The clear happens before the domain check, so even a rejected attempt clears it.
        AddressUtils.getInstance(context).clear();

        // On a limited build the server must equal the first allowed domain or the first fallback
        // domain. Any other value shows the error and returns before any status is shown.
        if (DeviceUtils.isLimitedVersion() && !customServer.equals(ServerDomains.getAllowedDomains().get(0)) && !customServer.equals(ServerDomains.getFallbackDomains().get(0))) {
            // on Limited version only the allowed domains are accepted
            view.showError("Invalid input. Please check the input.");
            return;
        }
        notifyStatus(true, context.getString(R.string.logging_in));
        // Preset and hosted builds ignore the typed server and use the default one.
        final String remoteServer =
                (DeviceUtils.isPresetServerBuild() || DeviceUtils.isHostedServerBuild() ? ServerDomains.getDefaultServer() : customServer);

        // Limited builds override the server again with the first allowed domain. For example, an
        // accepted first fallback domain passes the check above but is replaced here by the first
        // allowed domain, and that is the value onSuccess saves.
        final String configuredServer =
                (DeviceUtils.isLimitedVersion() ? ServerDomains.getAllowedDomains().get(0) : remoteServer);

        LoginManager.LoginResultListener loginResultListener =
                new LoginManager.LoginResultListener() {
                    @Override
                    public void onError(String errorMsg) {
                        if (view.isActive()) {
                            notifyStatus(false, "");
                            Logger.error("Login onFailure errorMsg: %s", errorMsg);
                            view.showError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String name, String message, String token) {
                        Logger.debug("SUCCESSFUL LOGIN ADDRESS = " + token);

                        // This is saved even when the view is gone. It is always configuredServer,
                        // including when the backup login, which shares this listener, is the one
                        // that succeeded.
                        AccountPrefs.saveServer(context, configuredServer);

                        if (view.isActive()) {
                            RootApplication application = (RootApplication) view.getActivity().getApplication();
                            application.initEventDispatcher();
                            // publish a successful login event
                            view.onLoginComplete(address, name, message, token);
                            notifyStatus(false, "");
                        }
                        // The login notifier is told whether or not the view is still active.
                        LoginNotifier.Companion.onLoginSucceeded();
                    }

                    @Override
                    public void onLoginResult(String activityTAG, String legacyVersion, String clientMessage, boolean linphoneRegState, String message, String message2, Long status) {
                        view.onRegistered(activityTAG, legacyVersion, clientMessage, linphoneRegState, message, message2, status);
                        notifyStatus(false, "");
                    }
                };

        // A non-empty backup server switches to the version-checked login. Its backup callback
        // retries the same credentials against backupServer, reporting through the same result
        // listener.
        if (backupServer != null && !backupServer.isEmpty()) {
            LoginManager.startVersionCheckedLogin(context, configuredServer, address, password, useSecure, useTls, isTrafficCached, loginResultListener, new LoginManager.BackupListener() {
                @Override
                public void onBackupRequired() {
                    Logger.debug("Primary server failed. Signing in to backup server: " + backupServer);
                    LoginManager.startLogin(context, backupServer, address, password, useSecure, useTls, isTrafficCached, loginResultListener);
                }
            });
        } else {
            LoginManager.startLogin(context, configuredServer, address, password, useSecure, useTls, isTrafficCached, loginResultListener);
        }
    }

    @Override
    public void start() {
        // The flag is cleared first, so the logging-out status is shown once per pending sign-out.
        // Any earlier timeout is removed so that only one is queued, and the status clears after
        // 5000 ms unless the broadcast ends it first.
        if (logoutPending) {
            logoutPending = false;
            loggingOut = true;
            handler.removeCallbacks(logoutTimeout);
            notifyStatus(true, context.getString(R.string.loggin_out));
            handler.postDelayed(logoutTimeout, 5000);
        }

    }

    @Override
    public void unregister() {
        // Exceptions are swallowed, so calling this when the receiver was never registered does
        // not propagate an error.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void setBackupServer(String backupServer) {
        this.backupServer = backupServer;
    }

    @Override
    public void setRegistered(boolean isRegistered) {
        this.registered = isRegistered;
    }

    @Override
    public void registerReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(
                "com.welsanor.frsiplibrary.application.frsipapplication.UNREGISTER_DEVICE_BROADCAST"));
    }

    public class UnregisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already matches it, and null
            // intents or actions are ignored. On a match, both the pending and the active logout
            // states end and the queued timeout is dropped.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.welsanor.frsiplibrary.application.frsipapplication.UNREGISTER_DEVICE_BROADCAST")) {
                notifyStatus(false, "");
                handler.removeCallbacks(logoutTimeout);
                logoutPending = false;
                loggingOut = false;
            }
        }
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    @Override
    public boolean isLoggingOut() {
        return loggingOut;
    }

    @Override
    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * registered comes from the activity's remote-wipe flag or from setRegistered, so resetFields
     * takes its value at the moment profiles finish loading.
     */
    @Override
    public void profilesLoaded() {
        // after a remote wipe the loaded profile must not be shown again
        resetFields = registered;
    }

    @Override
    public boolean shouldResetFields() {
        return resetFields;
    }

    @Override
    public void setResetFields(boolean resetFields) {
        this.resetFields = resetFields;
    }

    @Override
    public void onViewResumed() {
        registerReceiver();
    }

    @Override
    public void onViewDestroyed() {
        // The timeout is removed before the receiver, so neither can reach the view after it is
        // destroyed.
        handler.removeCallbacks(logoutTimeout);
        unregister();
    }

    public interface Listener {
        void onLoginStopped();

        void onLoginStarted();
    }
}
