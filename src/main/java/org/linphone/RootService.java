/*
 * Runs the SIP stack as a background Android service. It creates and configures the
 * LinphoneManager core in onCreate and registers in-process and system broadcast receivers. When
 * needed, it promotes itself to a foreground service with an ongoing status notification. The
 * static launch helpers choose between a foreground start, a plain start and a JobScheduler
 * fallback, and onStartCommand applies network state, adds accounts or refreshes registration.
 * Registration and call-state callbacks rewrite the notification, hand incoming calls to the call
 * service and post missed-call notices. The shared isForeground flag is set in onCreate and
 * flipped by the push-mode and register-status receivers. It gates notification updates and
 * self-stopping, which is checked every 45 seconds, on each start and when the app goes to the
 * background. Subclasses supply the icons, main activity, manager config and restart class.
 */
package org.linphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welsanor.call.CallListener;
import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.fcm.FirebaseHelper;
import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.pushtotalk.services.PushToTalkJobService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import welsanor.com.root.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.Event;
import org.linphone.core.GlobalState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.mediastream.Version;
import org.linphone.setup.RootLoginActivity;

import unnamed.AccountPrefs;
import unnamed.ActionsHolder;
import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.BroadcastSender;
import unnamed.CallAnswerHelper;
import unnamed.DeviceUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.ManagerConfig;
import unnamed.MessagingUtils;
import unnamed.MissedCallNotifications;
import unnamed.MissedCallNotifier;
import unnamed.RegistrationStatusHelper;
import unnamed.RingtoneHelper;
import unnamed.SessionStarter;
import unnamed.VoicemailNotifier;
import unnamed.XmppManager;

/**
 * Service running in background in order to provide SIP access out of app.
 * This is mainly a wrapper around the LinphoneManager.
 */
public abstract class RootService extends Service
        implements CallListener.CompositeListener,
        SensorEventListener,
        FrsipApplication.LifecycleListener {

    /**
     * Channel ID for the ongoing status notification, built from RootService.class rather than the
     * subclass, so every subclass shares one ID. The builder in onCreate and the channel created
     * in startLegacyForeground must use this same value, or on API 26+ the notification is posted
     * to a channel that does not exist.
     */
    public static final String CALL_NOTIF_CHANNEL_ID_KEY =
            RootService.class.getName() + ":CALL_NOTIF_CHANNEL_ID";
    /**
     * Handed out by onBind; in-process clients cast it to LocalBinder and call getService to reach
     * this instance directly.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Bound to the looper of the thread that constructs the service, which is the main thread when
     * the system creates it. It carries the delayed status-listener callbacks and the posted
     * stopRinging call.
     */
    public final Handler mainHandler = new Handler();
    public NotificationManager notificationManager;
    public RootApplication rootApplication;
    /**
     * A single builder reused and mutated in place by both startLegacyForeground and
     * updateNotification, so fields set by one call persist into the next.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Resolved in the constructor through the abstract getMainActivityClass. That method runs
     * before the subclass's own field initializers, so it must return a constant rather than read
     * subclass fields.
     */
    public Class<? extends Activity> mainActivityClass;
    /**
     * Reflective handles found in onCreate: only setForegroundMethod when
     * Version.sdkStrictlyBelow(5), otherwise the start/stop pair. stopForegroundCompat uses
     * whichever is non-null, refilling the matching argument array on each call.
     */
    public Method setForegroundMethod;
    public final Object[] setForegroundArgs = new Object[1];
    public Method startForegroundMethod;
    public final Object[] startForegroundArgs = new Object[2];
    public Method stopForegroundMethod;
    public final Object[] stopForegroundArgs = new Object[1];
    /**
     * Holds the arguments of the latest updateNotification call, recorded even while not
     * foreground. PushModeReceiver can then replay the current registration status when it
     * switches to foreground.
     */
    public int lastNotificationType;
    public int lastNotificationResId;
    /**
     * A value of -1 means no connected network has been seen yet. Because it matches no real
     * network type, the first CONNECTED event in onNetworkChanged always counts as a change.
     */
    public int lastNetworkType = -1;
    public boolean isReady = true;
    /**
     * Acquired only on the manufacturer-specific path in onCreate; onDestroy releases it when
     * non-null.
     */
    public PowerManager.WakeLock wakeLock;
    public BroadcastReceiver dozeReceiver;

    /**
     * Returns the enclosing service so bound clients can call its methods without IPC.
     */
    public class LocalBinder extends Binder {
        public RootService getService() {
            return RootService.this;
        }
    }

    /**
     * Calls the subclass hook before any subclass constructor body has run; see mainActivityClass.
     */
    public RootService() {
        mainActivityClass = getMainActivityClass();
    }

    /**
     * Passes a null router, so the started intent keeps ACTION_MAIN and carries no
     * EXTRA_KEY_BUNDLE; launchService decides how it is started.
     */
    public static void launchServiceWithoutForeground(Context context, Class<? extends RootService> shortLivedServiceClass, Class<? extends RootJobService> shortLivedJobClass) {
        launchService(context, null, shortLivedServiceClass, shortLivedJobClass);
    }

    /**
     * Always sets EXTRA_IS_UMENG, so on API 26+ onStartCommand posts a minimal notification and
     * calls startForeground at once. The Boolean parameter chooses startForegroundService (true)
     * or startService (false), and a null value throws NullPointerException when unboxed.
     */
    public static void launchServiceWithForeground(Context context, Intent router, Class<? extends RootService> shortLivedServiceClass, Boolean shortLivedJobClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, shortLivedServiceClass);
        intent.putExtra(EXTRA_IS_UMENG, true);

        // The router's extras are nested as one Bundle under EXTRA_KEY_BUNDLE and its action
        // replaces ACTION_MAIN. onStartCommand reads both back to pick the account, push or
        // refresh path.
        if (router != null) {
            Bundle bundle = router.getExtras();
            intent.setAction(router.getAction());
            intent.putExtra(RootService.EXTRA_KEY_BUNDLE, bundle);
        }
        if (shortLivedJobClass) {
            Logger.d("trying to run service on Oreo devices - 3");
            ContextCompat.startForegroundService(context, intent);
        } else {
            Logger.d("trying to run service not oreo - 3");
            context.startService(intent);
        }
    }

    /**
     * Three outcomes. On API 26+ with a foreground service required, it calls
     * startForegroundService. On API 26+ without one, it tries startService and schedules job 999
     * if that throws. Below API 26 it calls startService. For example, push notifications on, FCM
     * not required, app in background on API 30: startService throws IllegalStateException and the
     * job is scheduled instead.
     */
    public static void launchService(Context context,
                                     Intent router,
                                     Class<? extends RootService> shortLivedServiceClass,
                                     Class<? extends RootJobService> shortLivedJobClass) {
        // Same rule onCreate uses to set isForeground. Both must agree, because a service started
        // with startForegroundService must call startForeground itself, which onCreate does only
        // when isForeground is true.
        boolean shouldBeForegroundService = true;
        if (AppUtils.shouldPushNotify(context) && !DeviceUtils.isFcmRequired(context))
            shouldBeForegroundService = false;
        Logger.d("shouldBeForegroundService: " + shouldBeForegroundService);
        boolean notOlderVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, shortLivedServiceClass);
        if (router != null) {
            Bundle bundle = router.getExtras();
            intent.setAction(router.getAction());
            intent.putExtra(RootService.EXTRA_KEY_BUNDLE, bundle);
        }
        if (shouldBeForegroundService && notOlderVersion) {
            Logger.d("startForegroundService --- 1");
            ContextCompat.startForegroundService(context, intent);
        } else if (notOlderVersion) {
            Logger.d("trying to run service on Oreo devices - 2");
            try {
                Logger.d("trying to run service");
                context.startService(intent);
            } catch (IllegalStateException e) {
                Logger.d("in background. schedule a job" + e.toString());
                ComponentName serviceName = new ComponentName(context, shortLivedJobClass);
                // Scheduling with id 999 replaces any earlier job with that id. onCreate cancels
                // 999, so the fallback job is dropped once the service is running.
                int jobId = 999;
                JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
                // Deadline of 5 * 60 * 1000 = 300000 ms, so the job runs within five minutes
                // whatever its other constraints. setPersisted(true) keeps it across reboots,
                // which JobScheduler allows only if the app holds the boot-completed permission.
                builder.setOverrideDeadline(5 * 60 * 1000);
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                jobScheduler.schedule(builder.build());
            }
        } else {
            Logger.d("trying to run service not oreo");
            context.startService(intent);
        }
    }

    /**
     * These keys are built from Package.toString(), which is the package's string form rather than
     * its bare name. They stay consistent because senders and readers use the same constants.
     */
    public static final String STOP_SELF_ACTION = RootService.class.getPackage().toString() + ".RootService.STOP_SELF";
    public static final String PUSH_RECEIVED_ACTION = RootService.class.getPackage().toString() + ".RootService.PUSH_RECEIVED";
    public static final String EXTRA_KEY_BUNDLE = RootService.class.getPackage().toString() + ".RootService.EXTRA_KEY_BUNDLE";
    public static final String EXTRA_SIP_ACCOUNT = RootService.class.getPackage().toString() + ".RootService.EXTRA_SIP_ACCOUNT";
    public static final String EXTRA_IS_UMENG = RootService.class.getPackage().toString() + ".RootService.IS_UMENG";

    /**
     * True while the service holds, or should hold, foreground state. It gates updateNotification
     * and shouldStopService and is changed by onCreate, PushModeReceiver and
     * RegisterStatusReceiver.
     */
    public boolean isForeground = false;

    /**
     * Stop only when not foreground and no calls exist. Since hasActiveCalls counts a missing core
     * as active, the service never stops itself through this check while the core is unavailable.
     */
    public boolean shouldStopService() {
        return !isForeground && !hasActiveCalls();
    }

    /**
     * Returns true when getCoreSafe yields null as well as when BroadcastSender lists one or more
     * calls.
     */
    public final boolean hasActiveCalls() {
        Core core = LinphoneManager.getCoreSafe();
        return (core == null || BroadcastSender.getCalls(core).size() > 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Delegates to defaultListener, which returns null. For that reason every caller checks for
     * null before dispatching.
     */
    public static StatusListener getStatusListener() {
        return defaultListener();
    }

    public static final StatusListener defaultListener() {
        return null;
    }

    /**
     * These receivers are created with the service, registered in onCreate and unregistered in
     * onDestroy. Receivers that were never registered make unregisterReceiver throw, which
     * onDestroy catches.
     */
    public NetworkChangeReceiver networkChangeReceiver =
            new NetworkChangeReceiver();
    public boolean voicemailSubscribed = false;
    public RegisterStatusReceiver registerStatusReceiver =
            new RegisterStatusReceiver();
    public VoicemailReceiver voicemailReceiver =
            new VoicemailReceiver();
    public PushModeReceiver pushModeReceiver =
            new PushModeReceiver();
    public Event pendingCallEvent = null;

    /**
     * Registered in onCreate for the two device-idle actions. For full idle, shouldUnsubscribe
     * mirrors PowerManager.isDeviceIdleMode. For the light-idle action it follows
     * AppUtils.isLightDeviceIdle. Any other action yields true. The outcome is logged only when
     * the service is not foreground.
     */
    public class DozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("--------------------Doze receive mainly for voice mail subscription--------------------");
            if (intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
                Logger.d("*****THIS IS A LIGHT DOZE MODE*****");
            }
            PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean shouldUnsubscribe;
            if (intent.getAction().equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
                shouldUnsubscribe = powerMgr.isDeviceIdleMode();
            } else shouldUnsubscribe = !intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
                    || AppUtils.isLightDeviceIdle(RootService.this);
            if (shouldUnsubscribe && !isForeground) {
                Logger.d("unsubscribing voicemail notif from doze");
            }
        }
    }

    /**
     * Registered for CONNECTIVITY_ACTION; each delivery reruns the whole onNetworkChanged logic
     * regardless of the intent's contents.
     */
    public class NetworkChangeReceiver extends NetworkManager {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    }

    /**
     * When device registration reports back and FCM is not required, the service drops foreground
     * state. The notification is removed only if no calls exist; here a null core counts as no
     * calls, the reverse of hasActiveCalls.
     */
    public class RegisterStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST")) {
                if (!DeviceUtils.isFcmRequired(context)) {
                    isForeground = false;
                    Core core = LinphoneManager.getCoreSafe();
                    boolean isCallEmpty = core == null || BroadcastSender.getCalls(core).size() == 0;
                    if (isCallEmpty) {
                        stopForegroundNotif();
                    }
                }
            }
        }
    }

    /**
     * The count arrives as a String extra, so a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException. A valid count updates the app badge and then
     * posts the voicemail notification with the default icon.
     */
    public class VoicemailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST")) {
                int voicemailCount = Integer.parseInt(intent.getStringExtra("com.welsanor.call.LinphoneManager.NEW_VOICEMAIL_COUNT"));
                //handle badges
                rootApplication.update(voicemailCount);
                //end of handling badges
                VoicemailNotifier.showNotification(RootService.this,
                        (RootApplication) getApplication(), getIconDefault(), voicemailCount);
            }
        }
    }

    /**
     * Push mode disabled means foreground with the last recorded status. Push mode enabled drops
     * foreground state and removes the ongoing notification. A missing FLAG_PUSH_MODE extra counts
     * as disabled.
     */
    public class PushModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.frsiplibrary.setting.PUSH_MODE_CHANGE_BROADCAST")) {
                boolean isPushModeEnabled = intent.getBooleanExtra("FLAG_PUSH_MODE", false);
                if (!isPushModeEnabled) {
                    isForeground = true;
                    // isForeground is set first because updateNotification returns early while it
                    // is false. startLegacyForeground posts the generic notification, then the
                    // replay overwrites its text and icon with the remembered status.
                    startLegacyForeground();
                    updateNotification(lastNotificationType, lastNotificationResId);
                } else {
                    isForeground = false;
                    stopForegroundNotif();
                }
            }
        }
    }

    /**
     * Type 0 maps to the default icon, 1 to progress and 2 to other. Any other value also falls
     * back to the other icon, e.g. 5 yields getIconOther().
     */
    public int getNotificationIconForType(int notificationType) {
        switch (notificationType) {
            case 0:
                return getIconDefault();
            case 1:
                return getIconProgress();
            case 2:
                return getIconOther();
        }
        return getIconOther();
    }

    /**
     * Opens mainActivityClass when the notification is tapped. onCreate sets it before
     * startLegacyForeground runs, since both notification paths attach it.
     */
    public PendingIntent contentIntent;

    /**
     * Exact signatures for the reflective lookups: setForeground(boolean), startForeground(int,
     * Notification) and stopForeground(boolean). getMethod fails with NoSuchMethodException if the
     * types differ.
     */
    public static final Class<?>[] SET_FOREGROUND_PARAM_TYPES = new Class[]{Boolean.TYPE};
    public static final Class<?>[] START_FOREGROUND_PARAM_TYPES = new Class[]{Integer.TYPE, Notification.class};
    public static final Class<?>[] STOP_FOREGROUND_PARAM_TYPES = new Class[]{Boolean.TYPE};

    /**
     * Order matters. The notification builder and contentIntent must exist before
     * startLegacyForeground. LinphoneManager.getOrCreate must precede every getInstance call
     * below. Receivers are registered only after the core exists, because their handlers use it.
     */
    @Override
    public void onCreate() {
        Logger.d("in onCreate()");

        // All four conditions must hold: autostart enabled, no stored FCM token, the
        // isFourPointZero check, and Play Services available. Registration status is then set to 2
        // and a fresh token fetch starts.
        if (AppUtils.isAutostartEnabled(this) && FirebaseHelper.storedToken(RootService.this).isEmpty() && AppUtils.isFourPointZero(this) && FirebaseHelper.isPlayServicesAvailable(this)) {
            Logger.d("App should have FCM but fcm token is empty. Fetching FCM token");
            RegistrationStatusHelper.updateRegistrationStatus(RootService.this, 2);
            FirebaseHelper.fetchPushToken(RootService.this, true, null);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, CALL_NOTIF_CHANNEL_ID_KEY);

        // Request code 99 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and refreshes
        // its extras. addMutableFlag adjusts the flags before they are passed to getActivity.
        contentIntent = PendingIntent.getActivity(this, 99, new Intent(this, mainActivityClass), AppUtils.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // Foreground is the default and is dropped only when push notifications are in use and FCM
        // is not required. This mirrors launchService, so a startForegroundService launch is
        // followed by startForeground here.
        boolean shouldBeForegroundService = true;
        if (AppUtils.shouldPushNotify(this) && !DeviceUtils.isFcmRequired(this))
            shouldBeForegroundService = false;
        isForeground = shouldBeForegroundService;

        if (isForeground) {
            Logger.d("WILL START FOREGROUND");
            startLegacyForeground();
        } else {
            Logger.d(!AppUtils.isFourPointZero(this) + " || " +
                    !FirebaseHelper.hasValidToken(this)
                    + " || " + DeviceUtils.isPushToTalkEnabled(this) + " || " + DeviceUtils.isFcmEnabled(this));
        }

        AppInitializer.init(this);
        Logger.i(" ==== Phone information dump ====");
        logDeviceInfo();
        logAppVersion();

        Logger.d("in onCreate()2");
        rootApplication = (RootApplication) getApplication();
        // Creates the manager singleton and its core. The getInstance calls that follow depend on
        // this having run first.
        LinphoneManager.getOrCreate((FrsipApplication) getApplication(), this,
                getManagerConfig());
        LinphoneManager.getInstance().setVideoCallEnabled(DeviceUtils.isPushToTalkEnabled(this));
        LinphoneManager.getInstance().setVideoAllowed(DeviceUtils.isVideoAllowed());
        initLoginVersions();

        // getMethod finds public methods, including inherited ones. A failed lookup leaves the
        // field null, and stopForegroundCompat then falls back to cancelling the notification.
        if (Version.sdkStrictlyBelow(5)) {
            try {
                setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_PARAM_TYPES);
            } catch (NoSuchMethodException e) {
                Logger.logError(e, "Couldn't find foreground method");
            }
        } else {
            try {
                startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_PARAM_TYPES);
                stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_PARAM_TYPES);
            } catch (NoSuchMethodException e) {
                Logger.logError(e, "Couldn't find startGoreground or stopForeground");
            }
        }
        Logger.d("in onCreate()4");
        if (!isReady) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    isReady = true;
                }
            }, 5000);
        }
        Logger.d("in onCreate()5");
        Logger.d("in onCreate()6");
        Logger.d("In service ready");
        LinphoneManager.getInstance().initPayloadPreferences();
        // Any failure while applying core settings, including Errors, is caught and shown as a
        // toast. Startup continues with whatever settings were applied.
        try {
            LinphoneManager.getInstance().configureCoreSettings();
        } catch (Throwable t) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
        }

        SessionStarter.start(this, null, null);

        // Three in-process broadcasts go through LocalBroadcastManager. The idle and connectivity
        // broadcasts come from the system, so they are registered on the service context instead.
        LocalBroadcastManager.getInstance(this).registerReceiver(registerStatusReceiver, new
                IntentFilter("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST"));
        LocalBroadcastManager.getInstance(this).registerReceiver(voicemailReceiver, new
                IntentFilter("com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushModeReceiver, new
                IntentFilter("com.welsanor.frsiplibrary.setting.PUSH_MODE_CHANGE_BROADCAST"));
        dozeReceiver = new DozeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        intentFilter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        registerReceiver(dozeReceiver, intentFilter);
        registerReceiver(networkChangeReceiver, new
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Registers only when a stored domain exists; see registerAvailabilityReceiver.
        registerAvailabilityReceiver();

        if(DeviceUtils.isActionsEnabled()){
            ActionsHolder.ActionConstants.init(this, null);
        }

        // Starts the push-to-talk service with the current call-active flag. If startService
        // throws, for example under background limits, API 23+ schedules job 997 with a
        // five-minute deadline and any network. Below API 23 the failure is only logged.
        if (DeviceUtils.isPushToTalkEnabled(this)) {
            Intent intentService = new Intent(this, PushToTalkService.class);
            intentService.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL", CallManager.isCallActive(this));
            try {
                startService(intentService);
            } catch (Exception e) {
                Logger.w("Starting PushToTalk Service Failed. Using Job Scheduler.");

                ComponentName serviceName = new
                        ComponentName(this, PushToTalkJobService.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    JobInfo.Builder builder = new JobInfo.Builder(997, serviceName);

                    builder.setOverrideDeadline(5 * 60 * 1000);

                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                    JobScheduler jobScheduler = getSystemService(JobScheduler.class);

                    jobScheduler.schedule(builder.build());
                }
            }
        }

        // Every CHECK_DELAY ms, the service stops itself if shouldStopService holds and the app is
        // in the background. Otherwise the runnable reposts itself, so it keeps running until
        // stopSelf or onDestroy removes it.
        stopCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (shouldStopService() && AppUtils.isAppInBackground()) {
                    Logger.d("App in background. Will stop service");
                    stopSelf();
                } else {
                    Logger.d("App in foreground. Will reschedule checking in " + CHECK_DELAY + "ms");
                    checkHandler.postDelayed(this, CHECK_DELAY);
                }
            }
        };

        // First check runs 45 s after creation. onStartCommand resets this timer, and the
        // lifecycle listener lets onBackground stop the service sooner.
        checkHandler.postDelayed(stopCheckRunnable, CHECK_DELAY);
        ((FrsipApplication) getApplication()).addLifecycleListener(this);

        // Cancels job 999, the launchService fallback, since the service it would start is already
        // running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler mJobScheduler = getSystemService(JobScheduler.class);
            if (mJobScheduler != null) {
                mJobScheduler.cancel(999);
                Logger.d("Root job service cancelled.");
            }
        }

        // Wake lock only when foreground, on API 23+ and on one manufacturer. It is switched to
        // non-reference-counted after acquire, so the single release in onDestroy frees it.
        if (isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
            wakeLock.acquire();
            wakeLock.setReferenceCounted(false);
            Logger.d("Successfully acquire wakelock for Huawei");
        }

        // Points the call account at the current domain. switchCallDomain does nothing when the
        // saved domain already equals it.
        if (AppUtils.isAutostartEnabled(this))
            switchCallDomain(AccountPrefs.getCurrentDomain(this));
    }

    /**
     * Copies the last login server version into static fields of RootLoginActivity. It derives
     * signedOut from an isVersionAtLeast comparison with "3.0" and pendingSignOut from a
     * comparison with "3.2".
     */
    public void initLoginVersions() {
        RootLoginActivity.version = AppUtils.getLastLoginServerVersion(this);
        RootLoginActivity.signedOut = AppUtils.isVersionAtLeast(RootLoginActivity.version, "3.0");
        RootLoginActivity.pendingSignOut = AppUtils.isVersionAtLeast(RootLoginActivity.version, "3.2");
    }

    /**
     * 45000 ms between self-stop checks; also the delay restored on each onStartCommand.
     */
    private final static long CHECK_DELAY = 45000L;
    public Handler checkHandler = new Handler();
    public Runnable stopCheckRunnable;

    /**
     * Always records type and text so they can be replayed, but posts only when foreground. If the
     * string resource contains %s and a core exists, the default identity, trimmed as below, fills
     * the placeholder. Synchronized with notify so concurrent callbacks do not interleave builder
     * updates.
     */
    public final synchronized void updateNotification(int notificationType, int resId) {
        lastNotificationType = notificationType;
        lastNotificationResId = resId;
        if (!isForeground) return;

        String text = getString(resId);
        Core linphoneCore = LinphoneManager.getCore();
        if (text.contains("%s") && linphoneCore != null) {
            ProxyConfig config = linphoneCore.getDefaultProxyConfig();
            String identity = config != null ? config.getIdentityAddress().asString() : "";

            // The whole identity is removed unless it is a mobile account, where only the part from "-" to "@" goes
            String domain = identity.contains("mobile") && identity.indexOf("-") >= 0
                    && identity.indexOf("@") > identity.indexOf("-")
                    ? identity.substring(identity.indexOf("-"), identity.indexOf("@"))
                    : identity;
            // Example: identity "sip:mobile-abc@host" has '-' at 10 and '@' at 14, so domain is
            // "-abc" and the text gets "sip:mobile@host". A non-mobile identity such as
            // "sip:user@host" removes itself entirely. Pattern.quote makes characters like '.'
            // match literally.
            text = String.format(text, identity.replaceFirst(Pattern.quote(domain), ""));
        }
        // Overwrites the title that startLegacyForeground set from the app folder name with the
        // app_name string.
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setSmallIcon(getNotificationIconForType(notificationType));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentText(text);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Uses the same NOTIF_ID as startForeground, so this replaces the foreground
        // notification's content instead of adding a second one.
        notify(NOTIF_ID, notificationBuilder.build());
    }

    /**
     * Builds the generic ongoing notification. On API 26+ it first creates the low-importance
     * channel, since posting needs an existing channel. It then posts the notification and calls
     * startForeground with the same ID. Creating a channel whose ID already exists does not change
     * its importance.
     */
    public final void startLegacyForeground() {
        Logger.d("startOldForegroundService");
        notificationBuilder.setContentTitle(AppUtils.getAppFolderName(this));
        notificationBuilder.setSmallIcon(getNotificationIconForType(0));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CALL_NOTIF_CHANNEL_ID_KEY, "RootService.CALL_NOTIF_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }

        notify(NOTIF_ID, notificationBuilder.build());
        startForeground(NOTIF_ID, notificationBuilder.build());
    }

    /**
     * Single ID shared by startForeground, notify and stopForegroundCompat so they all address the
     * same notification.
     */
    private static final int NOTIF_ID = 1;

    /**
     * Runs only when a core exists and autostart is enabled. Ok, when the default proxy is also
     * Ok, shows type 0 registered. Failed or Cleared, when the default proxy is missing or not Ok,
     * shows type 2. None shows type 2 and Progress shows type 1. So a failure on a non-default
     * proxy leaves a registered notification untouched.
     */
    @Override
    public void onRegistrationDetail(ProxyConfig proxyConfig,
                                     RegistrationState registrationState,
                                     String message) {
        Core core = LinphoneManager.getCore();
        if (core != null && AppUtils.isAutostartEnabled(getApplicationContext())) {
            if (registrationState == RegistrationState.Ok && core.getDefaultProxyConfig() != null
                    && core.getDefaultProxyConfig().getState() == RegistrationState.Ok) {
                updateNotification(0, R.string.notification_registered);
                if (isForeground || !voicemailSubscribed) {
                    Logger.d("Subscribing to voicemail via onRegistrationStateChanged");
                }
            }
            if ((registrationState == RegistrationState.Failed || registrationState == RegistrationState.Cleared)
                    && (LinphoneManager.getCore().getDefaultProxyConfig() == null || LinphoneManager.getCore().getDefaultProxyConfig().getState() != RegistrationState.Ok)) {
                updateNotification(2, R.string.notification_register_failure);
            }
            if (registrationState == RegistrationState.None) {
                updateNotification(2, R.string.notification_register_none);
            }
            if (registrationState == RegistrationState.Progress) {
                updateNotification(1, R.string.notification_register_progress);
            }
        }
    }

    /**
     * Per call-state change: incoming calls are handed off, the app UI is refreshed, and the
     * notification is rewritten when foreground. The service stops itself after the last call if
     * not foreground and the app is backgrounded. Ended or errored calls may post missed-call
     * notices and stop the call service.
     */
    @Override
    public void onCallStateChanged2(final Call call, final Call.State callState, String message) {
        Logger.d("call state = " + callState);
        Core core = LinphoneManager.getCoreSafe();
        if (core == null) return;

        // Handled before the refresh so the call service is already being started when the app
        // refreshes its state.
        if (callState == Call.State.IncomingReceived) onIncomingCall(call);
        if (CallManager.isIncoming(call) || CallManager.isConnected(call) || CallManager.isEnded(call))
            rootApplication.refresh();
        // After a call ends, errors or starts streaming, the notification is rewritten from the
        // manager's current registration state. This happens only if calls remain and the service
        // is foreground.
        if (callState == Call.State.End
                || callState == Call.State.Error
                || callState == Call.State.StreamsRunning) {
            List<Call> listCall = getActiveCalls(core);
            if (listCall.size() > 0 && isForeground) {
                ProxyConfig config = core.getDefaultProxyConfig();
                onRegistrationDetail(config,
                        LinphoneManager.getInstance().getRegistrationState(), "");
            }
        }

        // When foreground, every call-state change also rewrites the notification from the current
        // registration state, passing an empty message.
        if (isForeground) {
            ProxyConfig config = core.getDefaultProxyConfig();
            onRegistrationDetail(config, LinphoneManager.getInstance().getRegistrationState(), "");
        }

        // Without foreground state nothing else keeps this service alive. Once a call has ended,
        // no core calls remain and the app is backgrounded, it stops at once rather than waiting
        // for the periodic check.
        if (!isForeground && CallManager.isEnded(call) && !CallManager.hasCoreCalls() && AppUtils.isAppInBackground()) {
            Logger.d("Stopping call service after call since app is in background and we don't use foreground service");
            stopSelf();
        }

        // Only End and Error trigger missed-call handling and the call-service stop below; other
        // terminal-looking states do not.
        boolean shouldStopCallService = callState == Call.State.Error || callState == Call.State.End;

        BroadcastSender.getCalls(core).size();
        if (shouldStopCallService && call != null) {
            Call.Dir callDir = call.getCallLog().getDir();
            Call.Status callStatus = call.getCallLog().getStatus();
            // A missed call needs both an incoming direction and Missed status in the call log.
            // Both MissedCallNotifier and MissedCallNotifications are then invoked, the latter
            // with the splash activity, icon, call ID and resolved caller name.
            if (callDir == Call.Dir.Incoming && callStatus == Call.Status.Missed) {
                MissedCallNotifier.INSTANCE.showMissedCall(this);
                MissedCallNotifications.show(this,
                        ((FrsipApplication) getApplication()).getSplashActivityClass(),
                        ((FrsipApplication) getApplication()).getNotificationIcon(),
                        call.getCallLog().getCallId(),
                        CallManager.resolveDisplayName((FrsipApplication) getApplication(), call.getCallLog().getFromAddress()));
            }

            // Stops the call service only if it is running, so repeated End/Error callbacks do not
            // issue stray stopService calls.
            stopCallActivity();
        }
    }

    /**
     * Compares each running service's class name with the call service class. Since API 26,
     * getRunningServices returns only the caller's own services, which is enough here because the
     * call service belongs to this app.
     */
    public final boolean isCallServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CallManager.getInstance().getServiceClass().
                    getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onForeground() {
    }

    /**
     * Called by the application lifecycle listener registered in onCreate. It applies the same
     * stop rule as the periodic check, but immediately.
     */
    @Override
    public void onBackground() {
        if (shouldStopService()) {
            Logger.d("Stopping call service. App in background, no calls and not foreground service");
            stopSelf();
        }
    }

    /**
     * Each start resets the stop timer, handles STOP_SELF_ACTION, reapplies network state, and
     * then adds an account, ensures registration or refreshes it. It returns sticky only while the
     * service should keep running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand() triggered");

        // Answers a startForegroundService launch made by launchServiceWithForeground. The minimal
        // notification on the service channel lets startForeground run straight away, before the
        // platform's foreground deadline passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && intent.getBooleanExtra(EXTRA_IS_UMENG, false)) {
            String serviceChannel = createServiceNotificationChannel();
            int ICON = ((MessagingApplication) getApplication()).getNotificationIcon();
            Logger.d("Send notification when start foreground service, Channel = " + serviceChannel);
            Notification notification = new NotificationCompat.Builder(this, serviceChannel)
                    .setSmallIcon(ICON)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setCategory("service")
                    .build();
            startForeground(NOTIF_ID, notification);
        }

        // Removes and reposts the check, so each start pushes the next self-stop check a full 45 s
        // into the future.
        checkHandler.removeCallbacks(stopCheckRunnable);
        checkHandler.postDelayed(stopCheckRunnable, CHECK_DELAY);

        // Removes the foreground notification, stops, and returns START_NOT_STICKY so the system
        // does not recreate the service. Network and registration handling are skipped.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(STOP_SELF_ACTION)) {
            Logger.d("Received stop foreground and stop self");
            stopForegroundNotif();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Reapplies reachability on every start, since the service may have missed connectivity
        // changes while it was not running.
        onNetworkChanged();

        // Account JSON needs keys "u" and "s". For example {"u":"1001","s":"sip.example.org"} adds
        // account 1001 on sip.example.org with the current domain and true. Malformed JSON or a
        // missing key throws JSONException, which is printed, and this branch never refreshes
        // registration.
        if (intent != null && intent.getBundleExtra(EXTRA_KEY_BUNDLE) != null && intent.getBundleExtra(EXTRA_KEY_BUNDLE).containsKey(EXTRA_SIP_ACCOUNT)) {
            Bundle bundle = intent.getBundleExtra(EXTRA_KEY_BUNDLE);
            String rawJson = bundle.getString(EXTRA_SIP_ACCOUNT);
            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                String username = jsonObject.getString("u");
                String server = jsonObject.getString("s");
                LinphoneManager.getInstance().addSipAccount(username, server, AccountPrefs.getCurrentDomain(this), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A push delivery uses ensureRegistration, while any other start uses
            // refreshRegistration, which skips when already registered or in progress.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(PUSH_RECEIVED_ACTION)) {
                ensureRegistration();
            } else {
                refreshRegistration();
            }
        }
        // Broadcast with no extras on every path except the stop action, which returned above.
        AppUtils.broadcastWithExtras(this, "org.linphone.RootJobService.ROOT_JOB_SERVICE_FINISHED", null);
        // START_STICKY asks the system to recreate the service after it is killed; used only while
        // it is foreground or calls exist.
        return shouldStopService() ? START_NOT_STICKY : START_STICKY;
    }

    /**
     * Re-registers only when the manager reports neither Ok nor Progress. Repeated starts
     * therefore do not restart a registration that is already done or under way. A missing core
     * makes this a no-op.
     */
    public final void refreshRegistration() {
        if (LinphoneManager.getInstance().getRegistrationState() != RegistrationState.Ok &&
                LinphoneManager.getInstance().getRegistrationState() != RegistrationState.Progress) {
            Core core = LinphoneManager.getCoreSafe();
            if (core != null) {
                core.refreshRegisters();
            }
        }
    }

    /**
     * When push notifications are not used, swiping the task away schedules a one-shot restart of
     * getServiceClass 2000 ms later on the elapsed-realtime clock, waking the device if needed.
     * Request code 1 with FLAG_ONE_SHOT means the PendingIntent can fire only once.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (!AppUtils.shouldPushNotify(this)) {
            Intent restartService = new Intent(getApplicationContext(),
                    getServiceClass());
            PendingIntent restartServicePI = PendingIntent.getService(
                    this, 1, restartService,
                    AppUtils.addMutableFlag(PendingIntent.FLAG_ONE_SHOT));

            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000,
                    restartServicePI);
        }
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Destroys the core first, then removes the foreground notification, releases the wake lock,
     * cancels the stop check and unregisters receivers and listeners. An IllegalArgumentException
     * from unregistering a receiver that is not registered is caught and logged.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy()");
        LinphoneManager.getCore();
        LinphoneManager.destroy();
        Logger.d("stopForegroundNotif - 2");
        stopForegroundNotif();
        if (wakeLock != null) {
            wakeLock.release();
            Logger.d("Successfully released wakelock for Huawei");
        }
        super.onDestroy();
        checkHandler.removeCallbacks(stopCheckRunnable);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registerStatusReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(voicemailReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushModeReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(dozeReceiver);
        } catch (IllegalArgumentException e) {
            Logger.w("Failed to unregister receiver.");
        }
        unregisterAvailabilityReceiver();
        ((FrsipApplication) getApplication()).removeLifecycleListener(this);
    }

    /**
     * Once the core reports On, the notification shows the started text as type 2. About 50 ms
     * later the message goes to the status listener on the main handler, if one is set.
     */
    @Override
    public void onGlobalStateChanged2(GlobalState globalState, final String s) {
        if (globalState == GlobalState.On) {
            updateNotification(2, R.string.notification_started);
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (getStatusListener() != null)
                        getStatusListener().onStatusUpdate(s);
                }
            }, 50);
        }
    }

    /**
     * Sets the ringtone player's data source from the manager's ringtone level and whether calls
     * are already active.
     */
    @Override
    public void onRingtonePlayerReady(MediaPlayer mediaPlayer) {
        RingtoneHelper.setRingtoneDataSource(this, mediaPlayer, LinphoneManager.getInstance().getRingtoneLevel(),
                LinphoneManager.getInstance().hasActiveCalls());
    }

    @Override
    public Ringtone getRingtone() {
        return RingtoneHelper.getRingtone(this, LinphoneManager.getInstance().getRingtoneLevel());
    }

    /**
     * Hands the call to the call service. The action is auto-answer or plain incoming, depending
     * on DeviceUtils.isAutoAnswerEnabled, and the remote username is the number. It may answer the
     * call first if preferences or the caller request it.
     */
    public void onIncomingCall(Call call) {
        Logger.d("Incoming call received. Starting call activity..");

        Intent intent = new Intent(this, CallManager.getInstance().getServiceClass());
        intent.setAction(DeviceUtils.isAutoAnswerEnabled(this)
                ? "com.welsanor.call.service.FrsipCallService.AUTO_ANSWER_INCOMING_CALL"
                : "com.welsanor.call.service.FrsipCallService.INCOMING_CALL");
        intent.putExtra("com.welsanor.call.service.FrsipCallService.INCOMING_CALL_NUMBER", call.getRemoteAddress().getUsername());

        boolean askedToAutoAnswer = false;
        // The remote side asks for auto-answer only if the Call-Info header equals
        // "<answer-after=0>" exactly. A missing header or any other value, including extra
        // whitespace, leaves this false.
        if (call.getRemoteParams() != null) {
            String sipAutoAnswerHdr = call.getRemoteParams().getCustomHeader("Call-Info");
            askedToAutoAnswer = sipAutoAnswerHdr != null && sipAutoAnswerHdr.equals("<answer-after=0>");
        }

        // Separate user preference for auto-answer, defaulting to false when unset.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean shouldAutoAnswer = sharedPreferences.getBoolean(
                getString(R.string.pref_auto_answer), false);

        Logger.d("shouldAutoAnswer: %s", shouldAutoAnswer);
        Logger.d("askedToAutoanswer: %s", askedToAutoAnswer);
        // Either source triggers auto-answer. For video calls the call service is told to answer
        // through the AUTO_ANSWER extra and ringing stops on the main thread. For other calls the
        // answerer answers here, choosing auto, video or default mode in that order.
        if (shouldAutoAnswer || askedToAutoAnswer) {
            boolean showVideoUi = CallManager.shouldShowVideoUi(this);
            boolean isVideoEnabled = call.getRemoteParams() != null
                    && call.getRemoteParams().isVideoEnabled();
            if (showVideoUi) {
                BroadcastSender.sendIncomingVideo(call, isVideoEnabled);
            }

            if (isVideoEnabled) {
                intent.putExtra("com.welsanor.call.service.FrsipCallService.AUTO_ANSWER", true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LinphoneManager.getInstance().stopRinging();
                    }
                });

            } else {
                // Answer the call
                CallManager.showGsmBlockDialog(RootService.this, call, null);
                CallAnswerHelper.Answerer answerer = CallAnswerHelper.answerer;
                if (answerer.isAutoAnswer()) {
                    answerer.answerCall(call, true);
                } else if (answerer.isVideoAnswer()) {
                    answerer.answerVideoCall(call, true);
                } else {
                    answerer.answerDefault(call, true);
                }
            }
        }

        // On API 26+ the call service is started with startForegroundService, so it must call
        // startForeground itself within the platform deadline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.d("startForegroundService --- 2");
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void onCallMessage(Call call, boolean isIncomming, String from) {

    }

    /**
     * Thin wrapper over BroadcastSender.getCalls; callers here use only its size.
     */
    public final List<Call> getActiveCalls(Core core) {
        return BroadcastSender.getCalls(core);
    }

    /**
     * Posted to the main thread so a listener, if set, is called on that thread.
     */
    @Override
    public void onStateSynced() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getStatusListener() != null)
                    getStatusListener().onStateSynced();
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Synchronized so posts from updateNotification and startLegacyForeground do not overlap on
     * the shared notification manager.
     */
    public final synchronized void notify(int notificationId, Notification notification) {
        notificationManager.notify(notificationId, notification);
    }

    /**
     * On the modern path, stopForeground(true) drops foreground state and removes the notification
     * in one call. Only when that method was not found does it cancel the notification and call
     * setForeground(false) if available. If neither was found, the notification is still
     * cancelled.
     */
    public void stopForegroundCompat(int notificationId) {
        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeSafely(stopForegroundMethod, stopForegroundArgs);
            return;
        }

        notificationManager.cancel(notificationId);
        if (setForegroundMethod != null) {
            setForegroundArgs[0] = Boolean.FALSE;
            invokeSafely(setForegroundMethod, setForegroundArgs);
        }
    }

    /**
     * Catches only the two reflection exceptions and logs them. Other runtime exceptions from
     * invoke, such as IllegalArgumentException for wrong argument types, propagate to the caller.
     */
    public void invokeSafely(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Logger.logException(e, "Unable to invoke method");
        } catch (IllegalAccessException e) {
            Logger.logException(e, "Unable to invoke method");
        }
    }

    /**
     * With no network or a DISCONNECTED state, the core is marked unreachable and push-to-talk is
     * told of the disconnect. With a CONNECTED state, the tunnel is updated, reachability is
     * toggled off and on when the network type changed, messaging is restarted if needed and the
     * FCM token is synced. Intermediate states such as CONNECTING do nothing.
     */
    public void onNetworkChanged() {
        Core core = LinphoneManager.getCoreSafe();
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Intent intentService = new Intent(this, PushToTalkService.class);
        if (activeNetwork == null ||
                activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
            Logger.i("No connectivity: setting network unreachable");
            if (core != null) {
                LinphoneManager.setNetworkReachable(core, false);
            }

            if (DeviceUtils.isPushToTalkEnabled(this)) {
                intentService.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL", CallManager.isCallActive(this));
                intentService.setAction("com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_DISCONNECTED");
                try {
                    startService(intentService);
                } catch (IllegalStateException e) {
                    Logger.w("Starting PushToTalk Service Failed.");
                }
            }

        } else if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            if (LinphoneManager.isInitialized()) {
                LinphoneManager.getInstance().updateTunnel(activeNetwork);
            }

            int networkType = activeNetwork.getType();
            // Example: moving from TYPE_WIFI (1) to TYPE_MOBILE (0) gives 0 != 1. The core is set
            // unreachable and then reachable below, so it sees a drop before the new network is
            // used. For the same type only the reachable call runs.
            if (networkType != lastNetworkType) {
                Logger.i("Connectivity has changed.");
                if (core != null) {
                    LinphoneManager.setNetworkReachable(core, false);
                }
            }
            if (core != null) {
                Logger.d("Setting network reachable to true");
                LinphoneManager.setNetworkReachable(core, true);
            }
            lastNetworkType = networkType;

            // Restarts the messaging service only when messaging is enabled, the XMPP queue holds
            // pending messages and no XMPP session exists.
            if (AppUtils.isMessagingEnabled(RootService.this) && XmppManager.getInstance(RootService.this).getMessageQueue().hasPendingMessages() && MessagingUtils.getInstance().getXmppSession() == null) {
                ((RootApplication) getApplication()).startMessagingService2();
            }
            ((RootApplication) getApplication()).syncFcmToken();
            if (DeviceUtils.isPushToTalkEnabled(this)) {
                intentService.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL", CallManager.isCallActive(this));
                intentService.setAction("com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_CONNECTED");
                try {
                    startService(intentService);
                } catch (IllegalStateException e) {
                    Logger.w("Starting PushToTalk Service Failed.");
                }
            }
        }
    }

    /**
     * Removes the foreground state and notification under the shared NOTIF_ID.
     */
    public final void stopForegroundNotif() {
        Logger.d("stopForegroundNotif");
        stopForegroundCompat(NOTIF_ID);
    }

    /**
     * Stops the call service only after isCallServiceRunning confirms it is running.
     */
    public final void stopCallActivity() {
        if (isCallServiceRunning()) {
            Intent intent = new Intent(this, CallManager.getInstance().getServiceClass());
            stopService(intent);
        }
    }

    /**
     * Creates or reuses the service channel at IMPORTANCE_NONE, with private lock-screen
     * visibility, and returns its fixed ID. Re-creating an existing channel keeps its importance,
     * so repeated onStartCommand calls are harmless.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final synchronized String createServiceNotificationChannel() {
        String id = "welsanor_service";

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                id, "Welsanor Background Service",
                NotificationManager.IMPORTANCE_NONE);

        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);

        return id;
    }

    /**
     * Available, which is also the default when EXTRA_AVAILABILITY is missing, switches to the
     * current domain; unavailable switches to the stored domain. switchCallDomain ignores a switch
     * to the domain already saved.
     */
    public final BroadcastReceiver availabilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BROADCAST_AVAILABILITY_UPDATE")) {
                boolean available = intent.getBooleanExtra("EXTRA_AVAILABILITY", true);
                String addressDomain = available
                        ? AccountPrefs.getCurrentDomain(RootService.this)
                        : AccountPrefs.getStoredDomain(RootService.this);
                switchCallDomain(addressDomain);
            }
        }
    };

    /**
     * Skipped when no stored domain exists. unregisterAvailabilityReceiver applies the same check,
     * so the two stay paired as long as the stored domain does not change between them.
     */
    public final void registerAvailabilityReceiver() {
        if (AccountPrefs.getStoredDomain(this).isEmpty()) return;
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(availabilityReceiver, new IntentFilter("BROADCAST_AVAILABILITY_UPDATE"));
    }

    public final void unregisterAvailabilityReceiver() {
        if (AccountPrefs.getStoredDomain(this).isEmpty()) return;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(availabilityReceiver);
    }

    public final void logDeviceInfo() {
        Logger.i("DEVICE=" + Build.DEVICE + "\nMODEL=" +
                Build.MODEL + "\nSDK=" + Build.VERSION.SDK_INT);
    }

    /**
     * A NameNotFoundException leaves pInfo null, and the version is then logged as unknown rather
     * than failing.
     */
    public final void logAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pInfo != null) {
            Logger.i("Linphone version is " + pInfo.versionName + " (" + pInfo.versionCode + ")");
        } else {
            Logger.i("Linphone version is unknown");
        }
    }

    /**
     * Compares the target with the saved pref_domain_key value, defaulting to the current domain.
     * If they differ and the manager exists, the new domain is saved and the default account
     * reconfigured. apply updates the in-memory preferences at once, so configureDefaultAccount
     * reads the new value. A CoreException is logged.
     */
    public final void switchCallDomain(String address) {
        Logger.d("Call-CasServicesManager: Call trying to switch to %s", address);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String currentAddress = sharedPreferences.getString(getString(R.string.pref_domain_key),
                AccountPrefs.getCurrentDomain(RootService.this));
        Logger.d("Call-CasServicesManager: current call address = %s", currentAddress);
        if (!currentAddress.equals(address) && LinphoneManager.getInstance() != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(getString(R.string.pref_domain_key), address);
            edit.apply();
            try {
                LinphoneManager.getInstance().configureDefaultAccount();
            } catch (CoreException e) {
                e.printStackTrace();
                Logger.w("error switching host for call service");
            }
            Logger.d("Call-CasServicesManager: Call switched to " + address + " successfully");
        } else {
            Logger.d("Call-CasServicesManager: currentAddress = address to switch: %s. Ignore.", address);
        }
    }

    /**
     * On API 22 and above, a present core is asked to ensure registration. On API 21 and below it
     * falls back to refreshRegistration, which skips when already Ok or in Progress.
     */
    public final void ensureRegistration() {
        if (Build.VERSION.SDK_INT > 21) {
            Core core = LinphoneManager.getCoreSafe();
            if (core != null)
                core.ensureRegistered();
        } else {
            refreshRegistration();
        }
    }

    /**
     * Override to provide the notification icon (shown in notification center) which shows
     * registration progress
     *
     * @return the resource ID of the icon to be used. Should be R.drawable.something
     */
    public abstract int getIconProgress();

    /**
     * Override to provide the default notification icon (shown in notification center) to be shown
     * when the SIP stack is ready to receive calls
     *
     * @return the resource ID of the icon to be used. Should be R.drawable.something
     */
    public abstract int getIconDefault();

    /**
     * Override to provide the notification icon (shown in notification center) to be shown when
     * registration failed or is not active.
     *
     * @return the resource ID of the icon to be used. Should be R.drawable.something
     */
    public abstract int getIconOther();

    /**
     * Must return the Class that is opened when the user taps on the notification
     *
     * @return instance of notifiable Class
     */
    public abstract Class<? extends RootMainActivity> getMainActivityClass();

    /**
     * Configuration needed by the generic Linphone Manager
     *
     * @return instance of ManagerConfig
     */
    public abstract ManagerConfig getManagerConfig();


    /**
     * Return the service class to restart when the task is removed
     *
     * @return the service class
     */

    public abstract Class<? extends RootService> getServiceClass();

    /**
     * Listener for any change in internal state of Linphone SDK
     */
    public interface StatusListener extends LinphoneManager.Callback {
        /**
         * Receives the message string from onGlobalStateChanged2 about 50 ms after the core
         * reaches On.
         */
        void onStatusUpdate(String description);

        /**
         * Called on the main thread after onStateSynced fires on the service.
         */
        void onStateSynced();
    }
}
