/*
 * An abstract Android service that keeps one XMPP messaging session alive. It logs in over HTTP,
 * saves the returned init info in default shared preferences, and starts the XMPP connection on a
 * handler thread of its own. onCreate loads host and backup settings, registers its listeners and
 * receivers, subscribes to failover, and cancels job 998, which startWithLogin schedules when a
 * plain service start is refused. Once XMPP connects, onConnectAndLoginFinished sends presence,
 * restores session data, joins groups and loads messages, either from the contact array saved at
 * login or by fetching them. Failover reconnects to either xmppHost or backupHost, using either a
 * chosen port or the default port.
 */
package com.welsanor.messaging.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.utilities.failover.FailoverMonitor;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.welsanor.messaging.network.NetworkConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.IndexSelection;
import unnamed.MessagingInitializer;
import unnamed.AccountPrefs;
import unnamed.GroupJoiner;
import unnamed.AppUtils;
import unnamed.ChatMessageFetcher;
import unnamed.ConnectionWorker;
import unnamed.XmppManager;
import unnamed.BlockListManager;
import unnamed.MessagingUtils;
import unnamed.DeviceUtils;
import unnamed.LoginRequest;

public abstract class FrsipMessagingService extends Service implements
        FrsipApplication.LifecycleListener {

    public static final String TAG = FrsipMessagingService.class.getSimpleName();
    /**
     * Built in the constructor around this service; onCreate adds it to XMPPConnectionRegistry and
     * onDestroy removes it.
     */
    public MessagingUtils.ConnectionSetupListener connectionListener;

    public final Handler mainHandler = new Handler();
    /**
     * Set by onStartCommand just before a login starts, so a second login intent is ignored while
     * one runs; the failure callback and onDestroy reset it.
     */
    public boolean loginInProgress = false;
    /**
     * Holds initRunnable for 15000 ms after a connect that a job start triggered; onStartCommand
     * removes it when a new job start arrives.
     */
    public Handler delayHandler = new Handler();

    public NotificationReceiver notificationReceiver;
    /**
     * Registered through the system context for CONNECTIVITY_ACTION in onCreate and unregistered
     * in onDestroy.
     */
    public NetworkConnectivityReceiver connectivityReceiver = new NetworkConnectivityReceiver();
    public GetMessagesReceiver getMessagesReceiver = new GetMessagesReceiver();

    /**
     * JSON array containing contacts list.
     */
    public JSONArray mContactJsonArray = null;

    public FrsipMessagingService() {
        connectionListener = new MessagingUtils.ConnectionSetupListener(this);
    }

    /**
     * Show incoming notification
     */
    public abstract void onMessageNotification();

    /**
     * Will handle the action after XmppConnection is connected
     */
    public abstract void onXmppConnected();

    /**
     * Both hosts are read from AccountPrefs in onCreate, and switchIm picks between them by
     * backupMode.
     */
    public String xmppHost;
    public String backupHost;
    /**
     * Server strings from AccountPrefs; each one becomes a port in subscribeAvailability, and an
     * empty list means failover is driven by availability broadcasts instead of index changes.
     */
    public LinkedList<String> availabilityAddresses;
    public boolean backupMode = false;
    /**
     * Starts at -1 so that the first selection, whatever its index, always differs and triggers a
     * switch.
     */
    public int currentIndex = -1;
    /**
     * Kept so that unsubscribeAvailability can remove the same listener instance it added.
     */
    private FailoverMonitor.IndexListener indexListener;

    //LAS related codes
    private void switchToIndex(ArrayList ports, IndexSelection selection) {
        // Example: with ports [p0, p1] and currentIndex -1, a selection of 1 stores 1 and switches
        // to p1, and a second selection of 1 only logs. The index must lie within ports, or get
        // throws IndexOutOfBoundsException.
        if (selection.getIndex() != currentIndex) {
            currentIndex = selection.getIndex();
            Integer status = (Integer) ports.get(currentIndex);
            Logger.debug("IM-LasServicesManager: Switching to index " + currentIndex + ", port = " + status);
            // Appending "" turns the Integer into a non-empty string, so switchIm uses it as the
            // port instead of the default.
            switchIm(status + "");
        } else {
            Logger.debug("IM-LasServicesManager: Ignoring switch to index %s", currentIndex);
        }
    }

    /**
     * Requires availabilityAddresses to be loaded, as onCreate does just before calling this.
     */
    public final void subscribeAvailability() {
        // With no backup host and no backup servers there is nothing to follow;
        // unsubscribeAvailability makes the same test, so the two stay paired.
        if (AccountPrefs.getBackupHost(this).isEmpty() && availabilityAddresses.size() == 0) {
            return;
        }

        if (!availabilityAddresses.isEmpty()) {
            final ArrayList<Integer> ports = new ArrayList<>();
            for (int i=0; i<availabilityAddresses.size(); i++) {
                // Integer.parseInt throws NumberFormatException if a formatted port is not
                // numeric, and nothing here catches it.
                ports.add(Integer.parseInt(FrsipApplication.formatSipPort(availabilityAddresses.get(i))));
            }

            // The lambda captures the port list built here, so later changes to
            // availabilityAddresses do not reach the listener.
            indexListener = selection -> FrsipMessagingService.this.switchToIndex(ports, selection);
            ((FrsipApplication)getApplication()).getFailoverMonitor().getIndexChanges().addListener(indexListener);
        } else {
            // Only a backup host is set, so availability broadcasts toggle backup mode through
            // availabilityReceiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    availabilityReceiver, new IntentFilter("BROADCAST_AVAILABILITY_UPDATE"));
        }
    }

    public final void unsubscribeAvailability() {
        if (AccountPrefs.getBackupHost(this).isEmpty() && availabilityAddresses.size() == 0) {
            return;
        }

        // Mirrors the branch in subscribeAvailability: an empty list means the receiver was
        // registered; otherwise the index listener was.
        if (availabilityAddresses.isEmpty()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(availabilityReceiver);
        } else {
            ((FrsipApplication)getApplication()).getFailoverMonitor().getIndexChanges().removeListener(indexListener);
        }
    }

    public final BroadcastReceiver availabilityReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("BROADCAST_AVAILABILITY_UPDATE")) {
                        // A missing extra counts as available, which asks for primary mode.
                        boolean isAvailable = intent.getBooleanExtra("EXTRA_AVAILABILITY", true);
                        setBackupMode(!isAvailable);
                    }
                }
            };

    public final void setBackupMode(boolean backup) {
        Logger.debug("IM-CasServicesManager: IM trying to switch to backup mode = %s", backup);
        // Returning on an unchanged mode avoids a needless reconnect.
        if (backupMode == backup) {
            return;
        }
        backupMode = backup;
        // An empty port makes switchIm fall back to formatSipPort("").
        switchIm("");
    }

    public final void switchIm(String port) {
        Logger.debug("IM-CasServicesManager: current xmpp address = %s", XmppManager.getHost(this));
        Logger.debug("IM-CasServicesManager: current xmpp port = %s", XmppManager.getPort(this));
        // Index-based switches leave backupMode alone, so they change only the port and keep the
        // current host choice.
        String address = backupMode ? backupHost : xmppHost;
        XmppManager.setHost(address, this);
        // Host and port are stored before the thread starts, so reconnect reads the new values.
        XmppManager.setPort(this, port.isEmpty() ? FrsipApplication.formatSipPort("") : port);

        // The reconnect runs on a new thread so the broadcast or listener that called this is not
        // blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmppManager.getInstance(FrsipMessagingService.this).reconnect();
                Logger.debug("IM-CasServicesManager: IM switched to " + XmppManager.getHost(FrsipMessagingService.this) + ":" + XmppManager.getPort(FrsipMessagingService.this) + " successfully");
            }
        }).start();
    }

    public static void startWithLogin(
            Context context,
            Class<? extends FrsipMessagingService> serviceClass,
            Class<? extends FrsipMessagingJobService> serviceClass1) {
        Intent startIntent = new Intent(context, serviceClass);
        startIntent.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
        // The extra keys match the ones onStartCommand reads to call initializeLogin.
        startIntent.putExtra("com.welsanor.messaging.services.MessagingService.username", AccountPrefs.getUsername(context));
        startIntent.putExtra("com.welsanor.messaging.services.MessagingService.password", AccountPrefs.getPassword(context));
        startIntent.putExtra("com.welsanor.messaging.services.MessagingService.address", AccountPrefs.getAddress(context));
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // From API 26, starting a service while the app is in the background throws
                // IllegalStateException, which leads to the job fallback.
                context.startService(startIntent);
                Logger.debug("Successfully ran service");
            } catch (IllegalStateException e1) {
                Logger.debug("scheduling job");
                // schedule the messaging job service instead
                ComponentName componentName = new ComponentName(context, serviceClass1);
                // Id 998 is the same id onCreate cancels once the service runs. Scheduling the
                // same id again replaces a pending job.
                JobInfo.Builder builder = new JobInfo.Builder(998, componentName);
                // The job must run within 300000 ms, which is five minutes, even if no other
                // constraint triggers it.
                builder.setOverrideDeadline(300_000);
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                JobScheduler scheduler = context.getSystemService(JobScheduler.class);
                scheduler.schedule(builder.build());
                Logger.debug("Successfully ran service in the background");
            }
        } else {
            context.startService(startIntent);
        }
    }

    @Override
    public void onForeground() {
        Logger.debug("App in foreground");
        // Called on each foreground change; its return value is not used here.
        AppUtils.shouldPushNotify(this);
    }

    @Override
    public void onBackground() {
        Logger.debug("App in background");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        xmppHost = AccountPrefs.getAddress(this);
        backupHost = AccountPrefs.getBackupHost(this);
        availabilityAddresses = AccountPrefs.getBackupServers(this);
        Logger.debug("Creating service..");
        ((MessagingApplication) getApplication()).setMessagingService(this);

        MessagingInitializer.initialize(this);

        // Added before any connection starts, so the listener sees the connection that this method
        // may start below.
        XMPPConnectionRegistry.addConnectionCreationListener(connectionListener);
        if (AppUtils.isAutostartEnabled(this)) {
            backupMode = false;
            XmppManager.setHost(AccountPrefs.getAddress(this), this);
            // The port comes from the first backup server when one exists, else from
            // formatSipPort(""); backupMode is reset so the primary host is used.
            XmppManager.setPort(this, FrsipApplication.formatSipPort(AccountPrefs.hasBackupServers(this) ? AccountPrefs.getBackupServers(this).get(0) : ""));
            Logger.debug("Set XMPP host: %s, XMPP port: %s", XmppManager.getHost(this), XmppManager.getPort(this));
            // Connects at once only if an earlier login saved init info under the current user and
            // host key; otherwise it waits for a login intent.
            if (PreferenceManager.getDefaultSharedPreferences(this).contains(getInitInfoKey())) {
                // Each start gets a new handler thread whose looper drives the XMPP connection.
                HandlerThread thread = new HandlerThread("MessagingService[ServiceHandlerThread]");
                thread.start();
                XmppManager.getInstance(this).startConnection(thread.getLooper());
            }
        }
        notificationReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("com.welsanor.messages.show.message.notification"));

        LocalBroadcastManager.getInstance(this).registerReceiver(getMessagesReceiver,
                new IntentFilter("com.welsanor.messaging.common.Messaging.GET_MESSAGES_BROADCAST"));

        // Broadcasts that the job service's work is done; onConnectAndLoginFinished posts it with
        // a delay when a job started the service.
        initRunnable = new Runnable() {
            @Override
            public void run() {
                AppUtils.broadcastWithExtras(
                        FrsipMessagingService.this,
                        "com.welsanor.messaging.services.FrsipMessagingJobService.MESSAGING_JOB_SERVICE_FINISHED",
                        null);
            }
        };
        // Runs after availabilityAddresses is loaded above.
        subscribeAvailability();
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ((MessagingApplication) getApplication()).addLifecycleListener(this);

        // getSystemService(Class) exists from API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            JobScheduler scheduler = getSystemService(
                    JobScheduler.class);

            if (scheduler != null) {
                // The service is now running, so the fallback job that startWithLogin may have
                // scheduled is no longer needed.
                scheduler.cancel(998);
                Logger.debug("Messaging job service cancelled.");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("Service created");
        // Runs on every start command, whatever the intent holds.
        MessagingUtils.notifyNetworkChange(this);

        // A sticky restart can deliver a null intent, so null intent or action does nothing beyond
        // the network notice.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.welsanor.messaging.services.MessagingService.initialize.login.INTENT_STOP")) {
                this.stopSelf();
            } else {

                if (Build.VERSION.SDK_INT >= 26) {
                    // Present only when the job service started this service; a new job start
                    // cancels any finish broadcast still queued from an earlier connect.
                    this.jobParameters = intent.getParcelableExtra("com.welsanor.messaging.services.MessagingService.INTENT_EXTRA_JOB_SERVICE");

                    if (jobParameters != null) {
                        delayHandler.removeCallbacks(initRunnable);
                    }
                }

                // The login starts only for the login action, and a duplicate while one is in
                // progress is ignored.
                if (intent.getAction().equals("com.welsanor.messaging.services.MessagingService.initialize.login") &&
                        !loginInProgress) {
                    loginInProgress = true;
                    FrsipMessagingService.this.initializeLogin(
                            intent.getStringExtra("com.welsanor.messaging.services.MessagingService.username"),
                            intent.getStringExtra("com.welsanor.messaging.services.MessagingService.password"),
                            intent.getStringExtra("com.welsanor.messaging.services.MessagingService.address"));
                }

            }
        }
        // START_NOT_STICKY lets the system drop the service when push notification applies;
        // START_STICKY asks it to restart the service with a null intent.
        return (AppUtils.shouldPushNotify(this) ? Service.START_NOT_STICKY : Service.START_STICKY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn("onDestroy() for MessagingService");
        ((MessagingApplication) getApplication()).setMessagingService(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        XMPPConnectionRegistry.removeConnectionCreationListener(connectionListener);


        // While ResendManager is still sending, the disconnect is left to it; quit() below runs in
        // both cases.
        if (!XmppManager.getInstance(this).getResendManager().isSending()) {
            Logger.debug("Stopping XMPP connection");
            XmppManager.getInstance(this).disconnect();
        } else {
            Logger.debug("Won't stop XMPP. Still sending messages. Will let ResendManager stop the connection");
        }
        XmppManager.getInstance(this).quit();

        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getMessagesReceiver);
        // Resets the flag so that a later instance can log in again.
        loginInProgress = false;
        unsubscribeAvailability();
        ((MessagingApplication) getApplication()).removeLifecycleListener(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                getClass());

        // With autostart, the restart intent carries the login action and stored credentials;
        // without it, the intent has no action and onStartCommand starts no login.
        if (AppUtils.isAutostartEnabled(this)) {
            restartService.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
            restartService.putExtra("com.welsanor.messaging.services.MessagingService.username", AccountPrefs.getUsername(this));
            restartService.putExtra("com.welsanor.messaging.services.MessagingService.password", AccountPrefs.getPassword(this));
            restartService.putExtra("com.welsanor.messaging.services.MessagingService.address", AccountPrefs.getAddress(this));
        }


        // Request code 1 with FLAG_ONE_SHOT makes the pending intent usable once.
        PendingIntent restartServicePI = PendingIntent.getService(
                this, 1, restartService,
                AppUtils.addMutableFlag(PendingIntent.FLAG_ONE_SHOT));
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires 2000 ms after now on the elapsed-time clock and can wake the device.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000,
                restartServicePI);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Stores the array on the given service and returns the same array; parseContactMessages reads
     * it and then clears it.
     */
    public static JSONArray setContactArray(FrsipMessagingService service, JSONArray contactArray) {
        service.mContactJsonArray = contactArray;
        return contactArray;
    }

    /**
     * Get initialization info key for PreferenceManager.
     *
     * @return initialization info key
     */
    public String getInitInfoKey() {
        // Example: username u1 and host h1 give "pref.key.init.info:u1:h1", so a different account
        // or host does not reuse saved init info.
        return "pref.key.init.info:" + AccountPrefs.getUsername(this) + ":" + AccountPrefs.getHost(this);
    }

    /**
     * Initialize and perform login request to retrieve info needed for further
     * operations (e.g. XMPP session, etc.)
     *
     * @param username Username
     * @param password Password
     * @param address  Server address
     */
    public final void initializeLogin(String username, String password, final String address) {
        LoginRequest.initialize(this, username, password, address,
                new LoginRequest.InitCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                        // Clears the flag so that the next login intent can retry.
                        loginInProgress = false;
                        // Every branch below puts result false into the finished broadcast.
                        Intent loginFinishedIntent = new Intent("com.welsanor.messages.msg.im.login.finished");
                        if (error != null) {
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 503) {
                                    loginFinishedIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
                                } else {
                                    loginFinishedIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
                                }
                            } else {
                                loginFinishedIntent.putExtra(
                                        "com.welsanor.messages.msg.im.login.finished.result", false);
                            }
                        } else {
                            loginFinishedIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
                        }

                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(loginFinishedIntent);
                    }

                    @Override
                    public void onSuccess4(JSONObject response) {
                        try {
                            Intent loginFinishedIntent = new Intent("com.welsanor.messages.msg.im.login.finished");
                            Logger.debug("initializeLogin response received");

                            Logger.info("Saving init info");
                            String key = getInitInfoKey();
                            Logger.info("key: " + key);

                            // apply() writes asynchronously; onCreate and
                            // onConnectAndLoginFinished read the same key.
                            PreferenceManager.getDefaultSharedPreferences(FrsipMessagingService.this)
                                    .edit().putString(key, response.toString()).apply();

                            MessagingUtils.getInstance().saveLoginResponse(getApplicationContext(), response, address);

                            new Thread(new ConnectionWorker(getApplicationContext())).start();

                            // The success broadcast goes out before the XMPP connection starts, so
                            // it reports only the HTTP login.
                            loginFinishedIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", true);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(loginFinishedIntent);

                            //start xmpp connection!
                            HandlerThread thread = new HandlerThread("MessagingService[ServiceHandlerThread]");
                            thread.start();
                            XmppManager.getInstance(FrsipMessagingService.this).startConnection(thread.getLooper());

                            //save contact array for further use
                            if (response.has("contact")) {
                                setContactArray(FrsipMessagingService.this,
                                        response.getJSONArray("contact"));
                            }
                        } catch (JSONException e1) {
                            // A JSON error goes down the failure path with a null error, which
                            // resets loginInProgress and broadcasts false.
                            onFailure(null);
                            Logger.error("initializeLogin failure = %s", e1.getMessage());
                        }
                    }

                });
    }

    /**
     * Executed when XMPP is connected.
     */
    public void onConnectAndLoginFinished() {
        Logger.info("onConnectAndLoginFinished");
        // With autostart off, nothing happens after connect, not even the subclass hook.
        if (!AppUtils.isAutostartEnabled(this)) {
            return;
        }
        // The subclass hook runs before the null-connection check below.
        onXmppConnected();
        XMPPConnection connection = MessagingUtils.getXmppConnection(this);

        if (connection == null) {
            Logger.error("fake onConnectAndLoginFinished with null connection");
            return;
        }

        try {
            // Announces availability; a send error is only printed, and the steps after it still
            // run.
            connection.sendStanza(new Presence(Presence.Type.available));
        } catch (SmackException.NotConnectedException | InterruptedException e1) {
            e1.printStackTrace();
        }
        // restore init info from preferences if no session is available
        if (MessagingUtils.getInstance().getXmppSession() == null) {
            String key = getInitInfoKey();
            Logger.info("will use key \"" + key + "\" to fetch init info from shared preference");

            String json = PreferenceManager.getDefaultSharedPreferences(FrsipMessagingService.this)
                    .getString(key, null);
            if (json != null) {
                try {
                    JSONObject initInfo = new JSONObject(json);
                    MessagingUtils.getInstance().saveLoginResponse(FrsipMessagingService.this, initInfo, AccountPrefs.getAddress(FrsipMessagingService.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.error("WARNING: null init info JSON. May lead to MultiUserChat join error");
            }
        }
        GroupJoiner.joinAllGroups(this, null);

        if (DeviceUtils.isBlockListEnabled(this)) {
            BlockListManager.Companion.getInstance(this).refreshBlockCache();
        }

        // retrieve messages
        if (mContactJsonArray != null) {
            Logger.debug("getMessagesFromInitialize");
            parseContactMessages();
        } else {
            MessagingUtils.getInstance().fetchMessages(this);
        }

        if (this.jobParameters != null) {
            // Posts the finish broadcast 15000 ms later and clears the parameters, so later
            // connects do not schedule it again.
            delayHandler.postDelayed(initRunnable, 15000);
            jobParameters = null;
        }

        AppUtils.broadcastWithExtras(this, "com.welsanor.messaging.services.FrsipMessagingService.XMPP_CONNECTED", null);

        MessagingUtils.getInstance().clearPushUnreadCount(this, DomainManager.getServerName(this));
    }

    /**
     * Created in onCreate and posted through delayHandler.
     */
    public Runnable initRunnable;
    /**
     * Set in onStartCommand on API 26 and above from the job-service extra; cleared after use.
     */
    public JobParameters jobParameters = null;

    /**
     * Parse messages from contact JSON array, mark them as read or unread,
     * and load them as one-to-one and group chat messages.
     */
    public final void parseContactMessages() {
        // Expects mContactJsonArray to be non-null, as the one caller in onConnectAndLoginFinished
        // checks.
        try {
            Logger.debug("Not calling getMessages(). Parsing messages from contact array: %s", mContactJsonArray.toString());
            JSONArray ojbArr = new JSONArray();
            JSONArray conArr = new JSONArray();
            JSONObject msgObj;
            JSONObject jObj;

            Map<String, Integer> unreadMsgs = new HashMap<>();
            for (int i = 0; i < mContactJsonArray.length(); i++) {
                jObj = mContactJsonArray.optJSONObject(i);
                // Counts as a group chat only when the key exists and holds true.
                boolean isGroupchat = ((jObj.has("groupchat") && jObj.optBoolean("groupchat")));
                if (jObj.has("message")) {
                    String unread = jObj.optString("unread");
                    // A missing or empty unread value counts as zero.
                    if (unread.isEmpty()) {
                        unread = "0";
                    }
                    int unreadCount = Integer.parseInt(unread);
                    boolean read = true;
                    // Example: unread "3" sets isRead "0" and stores 2 under "contact@serverName";
                    // unread "0" leaves the message marked read and stores nothing.
                    if (unreadCount > 0) {
                        read = false;
                        String contactName = jObj.optString("contact");
                        String serverName = jObj.optString("serverName");
                        Logger.debug("My servername: %s, from %s@%s, unreadCount %d",
                                DomainManager.getServerName(this), contactName, serverName, unreadCount);
                        unreadCount -= 1;
                        // A repeated contact key overwrites the earlier count.
                        unreadMsgs.put(contactName + "@" + serverName, unreadCount);
                    }
                    // An array message is logged and skipped, so only object messages are loaded.
                    if (jObj.get("message") instanceof JSONObject) {
                        msgObj = jObj.getJSONObject("message");
                        if (msgObj != null) {
                            // isRead is stored as the string "1" or "0".
                            msgObj.put("isRead", read ? "1" : "0");
                            if (isGroupchat) {
                                conArr.put(msgObj);
                            } else {
                                // One-to-one and group messages go to separate arrays because they
                                // load with different flags.
                                ojbArr.put(msgObj);
                            }
                        }
                    } else {
                        // message is a JSONArray, not handled
                        Logger.error("message is JSONArray not JSONObject. Not handling for now.");
                    }
                }
            }

            // save unread messages counts
            MessagingUtils.getInstance().saveUnreadCounts(
                    this, unreadMsgs, DomainManager.getServerName(this));

            // The one-to-one list loads with flag false and the group list with flag true.
            ChatMessageFetcher cmf = ChatMessageFetcher.Companion.getInstance(this);
            cmf.loadMessagesFromJson(ojbArr, false);
            cmf.loadMessagesFromJson(conArr, true);
            // Cleared after loading so that a later connect fetches messages instead of parsing
            // the same array again.
            mContactJsonArray = null;
        } catch (JSONException e) {
            Logger.debug("Error parsing mContactJsonArray. " + e.getMessage());
        }
    }

    // ---------------------------------------
    // Broadcast receivers
    // ---------------------------------------

    /**
     * Receiver to play notification when receiving new messages.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the notification to the subclass implementation.
            if (intent.getAction() != null && intent.getAction().equals(
                    "com.welsanor.messages.show.message.notification")) {
                onMessageNotification();
            }
        }
    }

    /**
     * Registered locally for the get-messages action in onCreate and unregistered in onDestroy.
     */
    public class GetMessagesReceiver extends BroadcastReceiver{

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(
                    "com.welsanor.messaging.common.Messaging.GET_MESSAGES_BROADCAST")) {
                // no action taken
            }
        }
    }

}
