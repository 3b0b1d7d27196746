/*
 * Implements the messaging application's hooks on top of abstract getters that each concrete app
 * supplies, such as its service and screen classes. Sign-in rests on two flags, LoginState and the
 * autostart setting. onAccountSaved sets both and restarts the services, while forceSignOut stops
 * the services, clears both flags and starts the login screen in a cleared task. Account settings,
 * display names and SIP uris are answered from account preferences and from a profile map that
 * updateProfiles replaces. uploadLogs zips the log folder on a worker thread, posts it as
 * multipart form data and reports the result on the main thread.
 */
package org.linphone;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.messaging.v2.message.list.MessageListActivity;
import com.welsanor.pushtotalk.services.PushToTalkService;

import org.linphone.setup.RootLoginActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import unnamed.AccountPrefs;
import unnamed.AddressUtils;
import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.BaseRequest;
import unnamed.LoginState;
import unnamed.Logger;
import unnamed.MessagingUtils;
import unnamed.MessageRepository;
import unnamed.MessageNotificationHandler;
import unnamed.PresenceViewModel;
import unnamed.TalkGroup;

/**
 * The application of the frSIP apps: what FrsipApplication leaves to the app, built from the
 * app's configuration (the getters each app overrides) and the SIP and messaging services.
 */
public abstract class RootApplication extends MessagingApplication implements MessageNotificationHandler {

    /* ----------------------------- The app's configuration ----------------------------- */

    public abstract int getStatusIcon();

    public abstract int getStatusIconSecondary();

    public abstract String getFileProviderAuthority();

    public abstract Class<? extends RootService> getRootServiceClass();

    public abstract String getUserAgent();

    public abstract boolean isLoginRequired();

    @Override
    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();

    public abstract Class<? extends FrsipCallService> getCallServiceClass();

    public abstract Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass();

    public abstract boolean isCallRecordingEnabled();

    public abstract boolean isDebugLogging();

    public abstract boolean isTabletLayout();

    public abstract boolean isPttEnabled();

    public abstract boolean isAnalyticsEnabled();

    public abstract boolean isOfflineMode();

    public abstract boolean isDarkThemeEnabled();

    public abstract boolean isSecureStorageEnabled();

    public abstract Class<? extends Service> getGlobalMessagingServiceClass();

    public abstract Class<? extends RootJobService> getJobServiceClass();

    public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

    public abstract Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass();

    public abstract Class<? extends MessageListActivity> getMessageListActivityClass();

    /** The app's settings view model (presence, status, schedule) that the presence editor works through. */
    public abstract PresenceViewModel getPresenceViewModel();

    /* ----------------------------- Dagger ----------------------------- */

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // This injector does not use a Dagger component; injecting only calls reinjectDagger on
        // the application it is given.
        return new AndroidInjector<RootApplication>() {
            @Override
            public void inject(RootApplication application) {
                application.reinjectDagger();
            }
        };
    }

    /**
     * Gives the application a new injector (after a sign-in, so that the account's objects are new).
     */
    public void reinjectDagger() {
        // Installs a dispatching injector built from two empty factory maps, so it holds no
        // factory for any Android class.
        DaggerApplication_MembersInjector.injectAndroidInjector(this,
                DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap()));
    }

    /* ----------------------------- FrsipApplication hooks ----------------------------- */

    @Override
    public boolean isSessionActive() {
        // Both conditions are needed: isLoggedIn (which the autostart setting alone satisfies) and
        // a stored username that is not empty.
        return isLoggedIn() && !AccountPrefs.getUsername(this).isEmpty();
    }

    /**
     * The feature flags from here on are fixed answers for every app built on this class, unless a
     * subclass overrides them.
     */
    @Override
    public boolean isVoipEnabled() {
        return true;
    }

    @Override
    public boolean isContactsSyncEnabled() {
        return true;
    }

    @Override
    public boolean isCallHistoryEnabled() {
        return true;
    }

    @Override
    public boolean isSecureCallEnabled() {
        return false;
    }

    @Override
    public boolean isFaxEnabled() {
        return false;
    }

    @Override
    public boolean isConferenceEnabled() {
        return true;
    }

    @Override
    public boolean isVoicemailEnabled() {
        return true;
    }

    @Override
    public boolean isMultiProfile() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        // Either flag is enough. onAccountSaved turns both on, while clearSessionState and
        // forceSignOut turn them off.
        return LoginState.INSTANCE.isLoggedIn() || AppUtils.isAutostartEnabled(this);
    }

    @Override
    public void forceSignOut() {
        Logger.debug("forceSignOut");
        if (!isLoggedIn()) {
            return; // already signed out (a 401 on the sign-out's own unregister request)
        }
        stopServices();
        logout(true);
        clearSessionState();
        // Turning autostart off is what makes isLoggedIn false once clearSessionState has run, so
        // a second forceSignOut stops at the guard above.
        AppUtils.setAutostartEnabled(this, false);
        Intent intent = new Intent(this, getLoginActivityClass());
        intent.putExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_OUT", true);
        // NEW_TASK is needed because an application context starts the activity. Together with
        // CLEAR_TASK it removes every activity of the task, so back cannot return to a signed-in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void loadAvatar(ImageView simpleDraweeView, String mUri, boolean zoomable, int displayWidth) {
        // The three shorter overloads all end in loadAvatarSizedWithCallback, passing size 0 and a
        // null callback where they lack one.
        loadAvatarSizedWithCallback(simpleDraweeView, mUri, zoomable, displayWidth, 0, null);
    }

    @Override
    public void loadAvatarWithCallback(ImageView simpleDraweeView, String mUri, boolean zoomable, int displayWidth,
                                       DeviceCallback callback) {
        loadAvatarSizedWithCallback(simpleDraweeView, mUri, zoomable, displayWidth, 0, callback);
    }

    @Override
    public void loadAvatarSized(ImageView simpleDraweeView, String mUri, boolean zoomable, int displayWidth, int size) {
        loadAvatarSizedWithCallback(simpleDraweeView, mUri, zoomable, displayWidth, size, null);
    }

    /**
     * Shows the image at the given uri (a content or file uri) in the view.
     */
    @Override
    public void loadAvatarSizedWithCallback(ImageView simpleDraweeView, String mUri, boolean zoomable, int displayWidth,
                                            int size, DeviceCallback callback) {
        // Success is reported as soon as setImageURI returns. Only a RuntimeException thrown by
        // Uri.parse or setImageURI leads to onFailure.
        try {
            simpleDraweeView.setImageURI(android.net.Uri.parse(mUri));
            if (callback != null) callback.onSuccess();
        } catch (RuntimeException e) {
            Logger.warn("unable to load avatar %s", mUri);
            if (callback != null) callback.onFailure();
        }
    }

    @Override
    public int getNotificationIcon() {
        return getStatusIcon();
    }

    @Override
    public void openTransferScreen(Activity activity, String calleeId, String callerId) {
        Intent intent = new Intent(activity, getCallScreenActivityClass());
        intent.putExtra("TRANSFER_CALLEE_ID", calleeId);
        intent.putExtra("TRANSFER_CALLER_ID", callerId);
        activity.startActivity(intent);
    }

    @Override
    public void openCallScreen(Activity context, String destinationNumber, String destinationName) {
        Intent intent = new Intent(context, getCallScreenActivityClass());
        intent.putExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL", destinationNumber);
        intent.putExtra("com.welsanor.DeepLinkActivity.NAME", destinationName);
        context.startActivity(intent);
    }

    @Override
    public void showNotification(Context context, String notificationType) {
        Logger.debug("showNotification %s", notificationType);
    }

    @Override
    public Class<? extends Activity> getSplashActivityClass() {
        // Uses the class of the launcher activity that the package manager reports for this
        // package. With no launcher entry, or a class that cannot be loaded, it falls back to the
        // login activity.
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            try {
                return Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                Logger.warn("launcher class not found");
            }
        }
        return getLoginActivityClass();
    }

    @Override
    public String getAppName() {
        ApplicationInfo info = getApplicationInfo();
        // A label given as a string resource is resolved through getString, so it follows the
        // locale. Otherwise the literal label from the manifest is used.
        return info.labelRes != 0 ? getString(info.labelRes) : String.valueOf(info.nonLocalizedLabel);
    }

    @Override
    public void launchActivityWithUser(Activity activity, String username) {
        // The started main activity receives only the USER_SIGN_IN extra, and the current task is
        // cleared behind it.
        Intent intent = new Intent(activity, getMainActivityClass());
        intent.putExtra("USER_SIGN_IN", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void clearSessionState() {
        LoginState.INSTANCE.setLoggedIn(false);
    }

    @Override
    public void requestAuthToken(String domain, final AuthCallback callback) {
        // Requests a new app token with the stored username and password. On success the callback
        // gets the token that AddressUtils then holds, and an error is passed on with code 0.
        unnamed.AppTokenHelper.requestAppToken(this, AccountPrefs.getUsername(this), AccountPrefs.getPassword(this), "",
                new unnamed.AppTokenHelper.AppTokenCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(unnamed.AddressUtils.getInstance(RootApplication.this).getToken());
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(0, error);
                    }
                });
    }

    @Override
    public Map<String, String> getAccountSettings(String domain) {
        // A new map is built on each call, and the domain is echoed back as given rather than read
        // from preferences.
        Map<String, String> settings = new HashMap<>();
        settings.put("username", AccountPrefs.getUsername(this));
        settings.put("domain", domain);
        settings.put("address", AccountPrefs.getAddress(this));
        return settings;
    }

    @Override
    public String resolveAccountName(String resolveName) {
        String fullName = AccountPrefs.getFullName(this);
        // Only the signed-in user's own name is replaced, and only when a full name is stored. If
        // the username is "1001" and a full name is saved, "1001" resolves to that full name, and
        // any other name comes back unchanged.
        return resolveName.equals(AccountPrefs.getUsername(this)) && !fullName.isEmpty() ? fullName : resolveName;
    }

    @Override
    public String getApiBaseUrl() {
        return BaseRequest.getBaseUrl(this);
    }

    /** The contacts' names by IM user (and SMS number), as the contacts repository last synced them. */
    private Map<String, Map<String, String>> profiles = new HashMap<>();

    @Override
    public void updateProfiles(Map<String, Map<String, String>> profileList) {
        Logger.debug("updateProfiles %s", profileList.keySet());
        // The given map replaces the old one by reference. The message repository is then asked to
        // update the names it shows.
        profiles = profileList;
        MessageRepository.getInstance(this).launchUpdateNames(profileList);
    }

    @Override
    public String getFullNameByImUser(String imUser) {
        Map<String, String> names = profiles.get(imUser);
        // A user with no profile comes back as given. A known one gets first and last name joined
        // by a space and trimmed, e.g. "Front" and "Desk" give "Front Desk", and a blank last name
        // gives just "Front".
        return names == null ? imUser : (names.get("firstName") + " " + names.get("lastName")).trim();
    }

    @Override
    public String buildSipUri(String localId) {
        // The local id and the stored domain are joined as sip:id@domain, without escaping either
        // part.
        return "sip:" + localId + "@" + AccountPrefs.getDomain(this);
    }

    /* ----------------------------- Services ----------------------------- */

    /**
     * Called once the signed-in account is saved: the session is active and the services start.
     */
    public void onAccountSaved() {
        // Both flags that isLoggedIn reads are set before the restart, so the services start for a
        // session that counts as active.
        LoginState.INSTANCE.setLoggedIn(true);
        AppUtils.setAutostartEnabled(this, true);
        restartServices();
    }

    /**
     * Connects the CAS event dispatcher (presence) of the signed-in account with its app token.
     */
    public void initEventDispatcher() {
        // Each call builds a new dispatcher, attaches it to the presence manager, and authorizes
        // it with the current app token for the single "PcPresence" entry.
        unnamed.CasWebSocketManager dispatcher = new unnamed.CasWebSocketManager(this);
        unnamed.PresenceManager.Companion.getInstance(this).attachDispatcher(dispatcher);
        dispatcher.updateAuth(AddressUtils.getInstance(this).getAppToken(), Collections.singletonList("PcPresence"));
    }

    public void startRootService() {
        startService(new Intent(this, getRootServiceClass()));
    }

    public void startMessagingService2() {
        // The messaging service runs only when chat is enabled, and stopServices checks the same
        // condition.
        if (isChatEnabled()) {
            FrsipMessagingService.startWithLogin(this, getMessagingServiceClass(), getMessagingJobServiceClass());
        }
    }

    public void stopServices() {
        stopService(new Intent(this, getRootServiceClass()));
        if (isChatEnabled()) {
            stopService(new Intent(this, getMessagingServiceClass()));
        }
    }

    public void restartServices() {
        // Stopping first means a running service is started fresh rather than left as it was.
        stopServices();
        startRootService();
        startMessagingService2();
    }

    /* ----------------------------- Push-to-talk (off in Aspen Connect) ----------------------------- */

    /** The running push-to-talk service, or null; it sets itself. */
    public PushToTalkService pushToTalkService;
    /** The push-to-talk group talked in. */
    public TalkGroup transportConfig;

    public PushToTalkService getPushToTalkService() {
        return pushToTalkService;
    }

    public void setPushToTalkService(PushToTalkService pushToTalkService) {
        this.pushToTalkService = pushToTalkService;
    }

    public TalkGroup getTransportConfig() {
        return transportConfig;
    }

    public void setTransportConfig(TalkGroup transportConfig) {
        this.transportConfig = transportConfig;
    }

    /**
     * Turning off stops only the root service. The messaging service keeps running, unlike in
     * stopServices.
     */
    public void setServiceEnabled(boolean enabled) {
        if (enabled) {
            startRootService();
        } else {
            stopService(new Intent(this, getRootServiceClass()));
        }
    }

    /* ----------------------------- Badges and names ----------------------------- */

    public int badgeCount;

    /**
     * Shows the count of new voicemails and messages on the launcher badge.
     */
    public void update(int count) {
        // Stores the count, and then refresh writes it to the debug log.
        badgeCount = count;
        refresh();
    }

    public void refresh() {
        Logger.debug("badge count = %s", badgeCount);
    }

    public String formatName(String name) {
        return resolveAccountName(name);
    }

    @Override
    public void handleMessageNotification() {
        // A message notification only logs the stored badge count again; the count itself changes
        // only through update.
        refresh();
    }

    /** Told on the main thread whether the logs reached the server. */
    public interface LogUploadCallback {
        void onUploadComplete();

        void onUploadFailed();
    }

    /**
     * Zips the log files and posts them to the diagnosis address of the server.
     */
    public static void uploadLogs(final Context context, final LogUploadCallback callback) {
        // All file and network work runs on a new thread, so the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                // The archive lives in the app's files folder and is deleted after the attempt,
                // whether the upload succeeded or failed.
                File archive = new File(context.getFilesDir(), "logs.zip");
                try {
                    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
                    File[] logs = new File(context.getFilesDir(), "logs").listFiles();
                    // listFiles returns null when the logs folder is missing, which produces an
                    // empty archive rather than an exception.
                    for (File log : logs == null ? new File[0] : logs) {
                        zip.putNextEntry(new ZipEntry(log.getName()));
                        FileInputStream in = new FileInputStream(log);
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KiB chunks until read returns -1 at the end of the file.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            zip.write(buffer, 0, n);
                        }
                        in.close();
                        zip.closeEntry();
                    }
                    zip.close();
                    // The boundary is made from the current time. The body below uses it for the
                    // part's opening line and for the closing line with two trailing dashes.
                    String boundary = "----" + System.currentTimeMillis();
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiRequest.buildFullUrl(context,
                            ApiRequest.RequestType.SendDiagnose, null, null)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    connection.setRequestProperty("User-Agent", AddressUtils.getUserAgent(context));
                    // The chat manager's app token authorizes the upload in its own request
                    // header.
                    connection.setRequestProperty("X-frSIP-App-Token", MessagingUtils.getInstance().getChatManager().getAppToken());
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // One form part named "attachment" carries the zip, with its file name and the
                    // application/zip type.
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\""
                            + archive.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n");
                    FileInputStream in = new FileInputStream(archive);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.writeBytes("\r\n--" + boundary + "--\r\n");
                    out.close();
                    // Only HTTP 200 counts as sent; any other code, 204 included, is reported as a
                    // failure.
                    sent = connection.getResponseCode() == 200;
                } catch (Exception e) {
                    // Any failure, from zipping to the connection, is only logged. sent stays
                    // false, and the callback is still called below.
                    Logger.debug("Exception on uploading logs. " + e.getMessage());
                }
                archive.delete();
                final boolean success = sent;
                // The result is posted to the main looper, so the callback runs on the main thread
                // and may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onUploadComplete();
                        } else {
                            callback.onUploadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
