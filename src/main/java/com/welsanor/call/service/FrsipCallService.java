/*
 * Runs in the foreground while calls exist and opens the screen named by getCallScreenClass on
 * every start command. Extras tell that screen whether the call is incoming, whether to answer it
 * automatically and whether video is on. The notification shows the current call's remote address
 * and reopens the call screen. Two public hooks refresh the notification. A call state listener
 * stops the service once the core has no calls left.
 */
package com.welsanor.call.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welsanor.call.CallListener;
import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * Foreground service that holds the calls: it shows the call screen for a new call and stops once the last
 * call is released. The app names its call screen.
 */
public abstract class FrsipCallService extends Service implements CallListener.CallStateListener {

    private static final String CHANNEL_ID = "com.welsanor.call.service.FrsipCallService.CHANNEL";
    private static final int NOTIFICATION_ID = 1002;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static FrsipCallService instance;

    public abstract Class<? extends FrsipCallScreenActivity> getCallScreenClass();

    public static FrsipCallService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Listens to call states for as long as the service lives, so it can stop itself after the
        // last release.
        LinphoneManager.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command also refreshes the ongoing notification.
        startForeground(NOTIFICATION_ID, buildNotification());
        Intent screen = new Intent(this, getCallScreenClass());
        // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null intent counts as having no action and opens the current call.
        String action = intent == null ? null : intent.getAction();
        if ("com.welsanor.call.service.FrsipCallService.INCOMING_CALL".equals(action)
                || "com.welsanor.call.service.FrsipCallService.AUTO_ANSWER_INCOMING_CALL".equals(action)) {
            screen.putExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", true);
            // Auto-answer is on for the auto-answer action. It is also on for the plain incoming
            // action when that intent carries AUTO_ANSWER true, so INCOMING_CALL without the extra
            // gives false.
            screen.putExtra("com.welsanor.call.service.FrsipCallService.AUTO_ANSWER",
                    "com.welsanor.call.service.FrsipCallService.AUTO_ANSWER_INCOMING_CALL".equals(action)
                            || intent.getBooleanExtra("com.welsanor.call.service.FrsipCallService.AUTO_ANSWER", false));
        } else {
            screen.putExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT", true);
        }
        Call call = getCurrentCall();
        // Video is flagged only when the current call's remote side has it enabled; with no call
        // it is false.
        screen.putExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED",
                call != null && call.getRemoteParams() != null && call.getRemoteParams().isVideoEnabled());
        startActivity(screen);
        // Not sticky: if the system kills the service, it is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; repeating this call with the same id
            // does not create a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
        }
        Intent screen = new Intent(this, getCallScreenClass());
        screen.putExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT", true);
        // FLAG_UPDATE_CURRENT keeps one pending intent for request 0 carrying the latest extras,
        // and FLAG_IMMUTABLE is required from Android 12.
        PendingIntent content = PendingIntent.getActivity(this, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Call call = getCurrentCall();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentTitle(call == null ? "" : call.getRemoteAddress().asStringUriOnly())
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }

    public Call getCurrentCall() {
        Core core = LinphoneManager.getCoreSafe();
        return core == null ? null : core.getCurrentCall();
    }

    /** The call screen came to the front: refresh the ongoing-call notification. */
    public void onCallScreenResumed() {
        if (getCurrentCall() != null) {
            // Calling startForeground again with the same id replaces the shown notification, so
            // the title follows the current call.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    /** The conference was entered or left: refresh the ongoing-call notification. */
    public void onConferenceStateChanged() {
        // Skipped when no call is current, which leaves the notification as it was.
        if (getCurrentCall() != null) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    @Override
    public void onCallStateChanged2(Call call, Call.State state, String message) {
        Core core = LinphoneManager.getCoreSafe();
        // The service ends only on a release that leaves no call, or when no core is found;
        // releasing one of two calls keeps it running.
        if (state == Call.State.Released && (core == null || core.getCallsNb() == 0)) {
            // Passing true removes the notification together with the foreground state.
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        LinphoneManager.removeListener(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only by start commands.
        return null;
    }
}
