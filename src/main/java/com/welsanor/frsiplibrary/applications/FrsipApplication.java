package com.welsanor.frsiplibrary.applications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.fcm.FirebaseHelper;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;
import com.welsanor.frsiplibrary.utilities.failover.FailoverMonitor;
import com.welsanor.frsiplibrary.utilities.failover.MessageListViewModel;
import com.facebook.stetho.Stetho;

import dagger.android.support.DaggerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountPrefs;
import unnamed.AddressUtils;
import unnamed.AppLifecycleObserver;
import unnamed.AppLogOutput;
import unnamed.AppUtils;
import unnamed.ApplicationContract;
import unnamed.BaseRequest;
import unnamed.DeviceRegistration;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.LoginState;
import unnamed.ProfileDatabase;
import unnamed.RegistrationStatusHelper;
import unnamed.ServerCredentials;

/**
 * This class should be implemented in your application.
 */
public abstract class FrsipApplication extends DaggerApplication
        implements BaseRequest.BaseErrorListener.TokenExpiredListener, ApplicationContract, AppLifecycleObserver {
    public static final String tag = FrsipApplication.class.getSimpleName();

    public static int defaultPort = 5222;
    public boolean tabletMode = false;

    /**
     * An array list to store all the lifecycle listeners. Listeners will be notified on lifecycle
     * events, such as foreground, backgrounded.
     */
    public ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Manager for all the logic behind message monitor.
     *
     * @see MessageListViewModel
     */
    public MessageListViewModel failoverController;
    /**
     * Manager for app failover.
     *
     * @see FailoverMonitor
     */
    public FailoverMonitor failoverMonitor;
    /**
     * This BroadcastReceiver switches the HTTPS address when the availability status changes.
     */
    public final BroadcastReceiver availabilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            if (_intent.getAction().equals("BROADCAST_AVAILABILITY_UPDATE")) {
                boolean networkAvailable = _intent.getBooleanExtra("EXTRA_AVAILABILITY", true);
                applyHttpsAddress(networkAvailable ? AccountPrefs.getPrimaryAddress(FrsipApplication.this) : AccountPrefs.getBackupAddress(FrsipApplication.this));
            }
        }
    };

    @Override
    @SuppressLint("LogNotTimber")
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.d(getClass().getSimpleName(), "MultiDex installed");
    }

    /**
     * Unregisters the network availability receiver.
     */
    public final void unregisterAvailabilityReceiver() {
        String address = AccountPrefs.getBackupAddress(this);
        if (address.isEmpty()) return;
        LocalBroadcastManager
                .getInstance(FrsipApplication.this)
                .unregisterReceiver(availabilityReceiver);
    }

    /**
     * Syncs the FCM token: enables FCM when no token is stored yet, otherwise uploads the
     * stored token to the server.
     */
    public void syncFcmToken() {
        if (AccountPrefs.isFcmSyncDisabled(this))
            return;

        if (!isSessionActive())
            return;

        if (FirebaseHelper.storedToken(this).isEmpty() && RegistrationStatusHelper.getStatus(this) != 1) {
            FirebaseHelper.enableFcm();
            return;
        }
        if (!FirebaseHelper.storedToken(this).isEmpty() && RegistrationStatusHelper.getStatus(this) != 1) {
            RegistrationStatusHelper.uploadToken(this,
                    AccountPrefs.getHost(this),
                    "",
                    FirebaseHelper.storedToken(this),
                    true,
                    null);
        }
    }

    /**
     * Returns whether a session is active.
     */
    public abstract boolean isSessionActive();

    /**
     * Called when the app goes to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Logger.debug("***************************App in background*****************************");
        AppUtils.shouldPushNotify(this);

        if (AppUtils.isAutostartEnabled(this)) {
            stopFailoverMonitoring();
            unregisterAvailabilityReceiver();
        }
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onBackground();
        }
    }

    /**
     * Called when the app comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Logger.debug("***************************App in foreground***************************");
        // The network is assumed available when the app comes to the foreground
        String networkAddress = AccountPrefs.getPrimaryAddress(this);
        AddressUtils.setHttpsAddress(this, networkAddress);

        if (AppUtils.shouldPushNotify(this)) {
            AppUtils.isAutostartEnabled(this);
        }

        if (AppUtils.isAutostartEnabled(this)) {
            startFailoverMonitoring();
            registerAvailabilityReceiver();
        }

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onForeground();
        }
    }

    /**
     * Attempts to switch the HTTPS Address.
     */
    public final void applyHttpsAddress(String _address) {
        Logger.debug("HTTP-CasServiceMonitor: HTTPS " + "trying to switch to %s", _address);
        Logger.debug("HTTP-CasServiceMonitor: " + "current HTTPS address = %s", AddressUtils.getHttpsAddress(this));
        if (AddressUtils.getHttpsAddress(this).equals(_address)) {
            return;
        }
        AddressUtils.setHttpsAddress(this, _address);
        Logger.debug("HTTP-CasServiceMonitor: " + "HTTPS switched to " + _address + " successfully");
    }

    /**
     * starts monitoring the availability of the MainServer and CasServer
     */
    public final void startFailoverMonitoring() {
        failoverController.start(this);
        failoverMonitor.start(this);
    }

    /**
     * Registers the availability BroadcastReceiver.
     */
    public void registerAvailabilityReceiver() {
        String address = AccountPrefs.getBackupAddress(this);
        if (address.isEmpty()) return;
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(availabilityReceiver, new IntentFilter("BROADCAST_AVAILABILITY_UPDATE"));
    }

    /**
     * stops monitoring the availability of the MainServer and CasServer
     */
    public final void stopFailoverMonitoring() {
        failoverController.stop();
        failoverMonitor.stop();
    }

    public final void initLogging() {
        Logger.addOutput(new Logger.DefaultOutput());
        Logger.addOutput(new AppLogOutput(this));
    }

    /**
     * Handle migrating of data saved prior to multiprofile support.
     * <p>Previously, the shared preference were saved without separating them from profile address.
     * As a result, if there were multiple profiles then they would be clashed together. To prevent
     * such scenario from happening again, there's a need to append prefix/suffix to the key names
     * according to their types.</p>
     * <ul>
     * <li>Previous: <code>username_normalMsg</code> and <code>username_groupMsg</code> </li>
     * <li>New: the account address followed by <code>_normalMsg</code> or <code>_groupMsg</code></li>
     * </ul>
     * Other keys will have to be appended with the same logic.
     */
    public final void migrateSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sharedPreferences.getBoolean
                ("FrsipApplication.MIGRATED_TO_UNIQUE_PROFILE", false)) {
            Map<String, Object> valuesToMigrate = new HashMap<>();

            // Search through entire Map and sort out key-value pairs to migrate
            Map<String, ?> keyValues = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
                String key = entry.getKey();
                if ((key.contains("_groupMsg") || key.contains("_normalMsg")) &&
                        key.contains("localhost")) {
                    String userName = key.substring(0, key.indexOf("_")).replace("@localhost", "");
                    String prefix = key.substring(key.lastIndexOf("_"));

                    Log.d("SHAREDPREFS_KEY", "user = " + userName + ", suffix = " + prefix);

                    valuesToMigrate.put(findAccountAddress(userName) + prefix, entry.getValue().toString());
                } else if (key.contains("com.welsanor.messaging.messaging.pref.token:") && !key.contains("@")) {
                    String userName = key.substring(key.indexOf(":") + 1);
                    String prefix = key.substring(0, key.indexOf(":") + 1);
                    Log.d("SHAREDPREFS_KEY", "user = " + userName + ", prefix = " + prefix);
                    valuesToMigrate.put(prefix + findAccountAddress(userName), entry.getValue().toString());
                } else if (key.contains("com.welsanor.frsiplibrary.network.PREF_PROFILE_ADDRESS") && !key.contains("@")) {
                    String userName = key.substring(key.indexOf(":") + 1);
                    String prefix = key.substring(0, key.indexOf(":") + 1);
                    Log.d("SHAREDPREFS_KEY", "user = " + userName + ", prefix = " + prefix);
                    valuesToMigrate.put(prefix + findAccountAddress(userName), entry.getValue().toString());
                } else if (key.contains("com.welsanor.key.voicemail.count")) {
                    String userName = key.substring(0, key.indexOf("com"));
                    String prefix = key.substring(key.indexOf("com"));

                    Log.d("SHAREDPREFS_KEY", "user = " + userName + ", prefix = " + prefix);

                    valuesToMigrate.put(findAccountAddress(userName) + prefix, entry.getValue().toString());
                }
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Patch in broken key-value pairs to be put in shared preferences again.
            for (Map.Entry<String, Object> valuePairs : valuesToMigrate.entrySet()) {
                if (valuePairs.getKey().contains("com.welsanor.key.voicemail.count")) {
                    editor.putInt(valuePairs.getKey(), Integer.parseInt((String) valuePairs.getValue()));

                } else {
                    editor.putString(valuePairs.getKey(), (String) valuePairs.getValue());
                }
            }
            // Mark migration complete so it only runs once.
            editor.putBoolean("FrsipApplication.MIGRATED_TO_UNIQUE_PROFILE", true);
            editor.apply();
        }
    }

    public final String findAccountAddress (String userName) {
        String address = "";
        List<ServerCredentials> accounts = ProfileDatabase.Companion.get(this).allProfilesDefault();
        for (ServerCredentials account : accounts) {
            if (account.getExtension().equals(userName)) {
                address = account.getExtension() + "@" + account.getServerName();
                return address;
            }
        }
        return address;
    }

    /**
     * Sets up the feature configuration, failover monitoring, lifecycle observation, logging and
     * the automatic sign-out receiver.
     */
    @Override
    public void onCreate() {
        Logger.debug("=========================App is opened=========================");
        DeviceUtils.instance.initialize(this,
                isPushEnabled(),
                isVideoCallEnabled(),
                isVoipEnabled(),
                isContactsSyncEnabled(),
                isMultiProfile(),
                isCallHistoryEnabled(),
                isGroupChatEnabled(),
                isSecureCallEnabled(),
                isConferenceEnabled(),
                isFaxEnabled(),
                isLoggedIn(),
                isVoicemailEnabled(),
                getFileProviderAuthority(),
                getApiBaseUrl(),
                isChatEnabled());
        super.onCreate();
        //Init failover
        failoverController = MessageListViewModel.getInstance();
        failoverMonitor = FailoverMonitor.getInstance();

        // register application lifecycle notification
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        AppUtils.initialize(this);
        AppUtils.configure(this);
        initLogging();

        Stetho.initializeWithDefaults(this);

        tabletMode = getResources().getBoolean(R.bool.isTablet);

        IntentFilter filter = new IntentFilter(
                "com.welsanor.frsiplibrary.application.frsipapplication." +
                        "AUTOMATIC_SIGN_OUT_BROADCAST");
        signOutReceiver = new SignOutReceiver();
        registerReceiver(signOutReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(signOutReceiver, filter);
        migrateSharedPreferences();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.debug("=========================App is terminated=========================");
        unregisterReceiver(signOutReceiver);
        if (AppUtils.isAutostartEnabled(this)) {
            failoverController.stop();
            failoverMonitor.stop();
        }
    }

    /**
     * Returns whether the push functionality should be enabled
     */
    public abstract boolean isPushEnabled();

    /**
     * Returns whether the video call functionality should be enabled
     */
    public abstract boolean isVideoCallEnabled();

    /**
     * Returns whether the VOIP call functionality should be enabled
     */
    public abstract boolean isVoipEnabled();

    /**
     * Returns whether the contacts syncing functionality should be enabled and viewable
     */
    public abstract boolean isContactsSyncEnabled();

    /**
     * Returns whether the call history syncing functionality should be enabled and viewable
     */
    public abstract boolean isCallHistoryEnabled();

    /**
     * Returns whether the chat functionality should be enabled and viewable
     */
    public abstract boolean isChatEnabled();

    /**
     * Returns whether the group chat functionality should be enabled and viewable
     */
    public abstract boolean isGroupChatEnabled();

    /**
     * Returns whether the secure call functionality should be enabled and usable
     */
    public abstract boolean isSecureCallEnabled();

    /**
     * Returns whether the fax functionality  should be enabled and usable
     */
    public abstract boolean isFaxEnabled();

    /**
     * Returns whether the conference functionality should be enabled and usable
     */
    public abstract boolean isConferenceEnabled();

    /**
     * Returns whether the voicemail functionality should be enabled and usable
     */
    public abstract boolean isVoicemailEnabled();

    /**
     * Returns whether the multi-profile functionality should be enabled and usable
     */
    public abstract boolean isMultiProfile();

    /**
     * Returns tablet mode
     */
    public boolean getTabletMode() {
        return tabletMode;
    }

    /**
     * Returns true if logged in
     */
    public abstract boolean isLoggedIn();

    /**
     * Returns "120" followed by the given port value, or the default port when the value is empty.
     */
    public static String formatSipPort(String response) {
        return !response.isEmpty() ? "120" + response : "" + FrsipApplication.defaultPort;

    }

    /**
     * Builds the secure WebSocket URL for the given host and name.
     */
    public static String buildWebSocketUrl(String host, String name) {
        return "wss://" + host + ":8443/las-" + name + "-12124/";
    }

    /**
     * Forces a sign out in the app.
     */
    public abstract void forceSignOut();

    /**
     * Loads an avatar into the given image view.
     *
     * @param simpleDraweeView the view we want to load the avatar into.
     * @param mUri     the uri for which we want to load the avatar.
     * @param zoomable whether the avatar should be zoomable or not.
     */
    public abstract void loadAvatar(ImageView simpleDraweeView, String mUri, boolean zoomable, int displayWidth);

    /**
     * Loads an avatar into the given image view, and provides a callback for success or failure.
     *
     * @param simpleDraweeView the view we want to load the avatar into.
     * @param mUri     the uri for which we want to load the avatar.
     * @param zoomable whether the avatar should be zoomable or not.
     * @param callback the callback which should be called once the operation is a success/failure.
     */
    public abstract void loadAvatarWithCallback(ImageView simpleDraweeView,
                                                String mUri,
                                                boolean zoomable,
                                                int displayWidth,
                                                DeviceCallback callback);

    /**
     * Loads an avatar of the given size into the given image view.
     *
     * @param simpleDraweeView the view we want to load the avatar into.
     * @param mUri     the uri for which we want to load the avatar.
     * @param zoomable whether the avatar should be zoomable or not.
     * @param size The length of the square avatar in DP
     */
    public abstract void loadAvatarSized(ImageView simpleDraweeView,
                         String mUri,
                         boolean zoomable,
                         int displayWidth,
                         int size);

    /**
     * Loads an avatar of the given size into the given image view, and provides a callback for
     * success or failure.
     *
     * @param simpleDraweeView the view we want to load the avatar into.
     * @param mUri     the uri for which we want to load the avatar.
     * @param zoomable whether the avatar should be zoomable or not.
     * @param size The length of the square avatar in DP
     * @param callback the callback which should be called once the operation is a success/failure.
     */
    public abstract void loadAvatarSizedWithCallback(ImageView simpleDraweeView,
                                                      String mUri,
                                                      boolean zoomable,
                                                      int displayWidth,
                                                      int size,
                                                      DeviceCallback callback);

    /**
     * Returns the notification icon for push notifications
     */
    public abstract int getNotificationIcon();

    /**
     * Transfers a call to the specified callee
     *
     * @param activity the transfer activity
     * @param calleeId the id of the person to transfer to
     * @param callerId the id of the call to transfer
     */
    public abstract void openTransferScreen(Activity activity, String calleeId, String callerId);

    /**
     * Opens the call screen for a given address and caller name.
     *
     * @param context          The activity to launch the call screen from.
     * @param destinationNumber The destination address to use in the call.
     * @param destinationName   The destination name to show in the call screen.
     */
    public abstract void openCallScreen(Activity context, String destinationNumber, String destinationName);

    /**
     * Shows a notification that corresponds to the required type.
     *
     * @param context          The context from which to extract the notification extras.
     * @param notificationType The notification type.
     */
    public abstract void showNotification(Context context, String notificationType);

    /**
     * Returns the main activity class.
     */
    public abstract Class<? extends Activity> getMainActivityClass();

    /**
     * Returns the splash activity class.
     */
    public abstract Class<? extends Activity> getSplashActivityClass();

    /**
     * Returns the login activity class.
     */
    public abstract Class<? extends Activity> getLoginActivityClass();

    /**
     * Returns the app name.
     */
    public abstract String getAppName();

    public abstract String getFileProviderAuthority();

    /**
     * Opens the main app screen
     */
    public abstract void launchActivityWithUser(Activity activity, String username);

    /**
     * Revert all used variables to default values
     * OR clear session's data
     */
    public abstract void clearSessionState();

    /**
     * Handle the request for API authentication token
     * @param domain account domain
     * @param callback interface for CallBack handler
     */
    public abstract void requestAuthToken(String domain, AuthCallback callback);

    /**
     * Returns the settings for the given domain
     * @param domain account domain
     * @return String Map
     */
    public abstract Map<String, String> getAccountSettings(String domain);

    /**
     * Resolves an account name
     * @param resolveName the name to resolve
     * @return The resolved name
     */
    public abstract String resolveAccountName(String resolveName);

    /**
     * Return the API Base URL for the API user
     * @return String API Base address
     */
    public abstract String getApiBaseUrl();

    /**
     * Update profile list with whole list info
     * @param profileList A Map<accountID, Map<attribute, value>> full info
     */
    public abstract void updateProfiles(Map<String, Map<String, String>> profileList);

    /**
     * Returns a SIP URI for the given local id
     * @param localId local ID to translate
     */
    public abstract String buildSipUri(String localId);

    /**
     * add a listener for the lifecycle, defined at LifecycleListener interface
     *
     * @param listener listener of the lifecycle
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * remove a listener from the lifecycle, defined at LifecycleListener interface
     *
     * @param listener listener already in the lifecycle
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Called when the token has expired; shows a message and forces a sign out.
     */
    @Override
    public void onTokenExpired() {
        Toast.makeText(this, R.string.token_has_expired, Toast.LENGTH_LONG).show();
        forceSignOut();
    }

    public FailoverMonitor getFailoverMonitor() {
        return failoverMonitor;
    }

    /**
     * Starts failover monitoring again
     */
    public void resumeFailoverMonitoring() {
        startFailoverMonitoring();
    }

    /**
     * Removes current existing session included server addresses, login status, local caches (if any) for user logout process
     */
    public void logout(boolean fcmUnregister) {
        AddressUtils.getInstance(this).reset();
        RefreshTokenWorker.cancel(this);
        // Unregister device
        if (fcmUnregister) {
            unregisterDevice();
        }
        AddressUtils.getInstance(this).clear();
        RegistrationStatusHelper.clear(this);
        FirebaseHelper.disableFcm(this);
        LoginState.INSTANCE.setLoggedIn(false);
        AddressUtils.setHttpsAddress(this, AccountPrefs.getDefaultAddress(this));
        // stop the HTTP CasServiceMonitor
        failoverController.stop();
        failoverMonitor.stop();
    }

    /**
     * Unregisters the device, then sends the unregister-device broadcast whatever the result.
     */
    public final void unregisterDevice() {
        DeviceRegistration.unregister(this,
                AccountPrefs.getHost(this),
                this,
                new DeviceRegistration.UnregisterCallback() {
                    @Override
                    public void onFailure(String reason) {
                        // Send a broadcast to let us know that we have finished logging out.
                        AppUtils.broadcastWithExtras(FrsipApplication.this,
                                "com.welsanor.frsiplibrary.application.frsipapplication" +
                                        ".UNREGISTER_DEVICE_BROADCAST",
                                null);
                    }

                    @Override
                    public void onSuccess() {
                        // Send a broadcast to let us know that we have finished logging out.
                        AppUtils.broadcastWithExtras(FrsipApplication.this,
                                "com.welsanor.frsiplibrary.application.frsipapplication" +
                                        ".UNREGISTER_DEVICE_BROADCAST",
                                null);
                    }
                });
    }

    /***************************** Lifecycle ***********************************/
    public interface LifecycleListener {
        /**
         * called when the application is brought to background
         */
        void onBackground();

        /**
         * called when the application is resumed from background
         */
        void onForeground();
    }

    /**
     *  This BroadcastReceiver handles the automatic sign-out broadcast: it shows that the token
     *  has expired and signs the user out of the application.
     */
    public SignOutReceiver signOutReceiver;
    public class SignOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Automatic signout broadcast received");
            if (intent.getAction().equals(
                    "com.welsanor.frsiplibrary.application.frsipapplication" +
                            ".AUTOMATIC_SIGN_OUT_BROADCAST")) {
                Toast.makeText(context, R.string.token_has_expired, Toast.LENGTH_LONG).show();
                Logger.debug("automaticSignout() executing");
                forceSignOut();
            }
        }
    }

    /**
     * A callback to handle API token request result
     */
    public interface AuthCallback {
        void onResult(String token);
        void onError(int code, String response);
    }

    /**
     * A generic interface for loading avatar callbacks methods.
     */
    public interface DeviceCallback {
        void onSuccess();

        void onFailure();
    }
}
