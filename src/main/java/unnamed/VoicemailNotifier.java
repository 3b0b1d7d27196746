/*
 * Posts, replaces or removes one notification under a fixed id. A count of zero or less cancels
 * it. Otherwise it shows the count and opens the app's main activity when tapped. Because the id
 * never changes, each positive call replaces the previous notification instead of adding one.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welsanor.call.R;

import org.linphone.RootApplication;

/**
 * Shows the count of new voicemails in a notification that opens the app (none when there is none).
 */
public final class VoicemailNotifier {
    public static final String CHANNEL_ID = "com.welsanor.voicemail";
    public static final int NOTIFICATION_ID = 3;

    private VoicemailNotifier() {
    }

    public static void showNotification(Context context, RootApplication application, int icon, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel path returns before any channel is created.
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Channels exist only from Android 8 on. Creating an existing channel again does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.voicemails), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The request code is the notification id. FLAG_UPDATE_CURRENT makes a repeated call reuse
        // the existing PendingIntent with the new intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                new Intent(context, application.getMainActivityClass()),
                AppUtils.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        // setNumber gives launchers that show badges the count, and setAutoCancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(application.getAppName())
                .setContentText(context.getString(R.string.voicemails) + ": " + count)
                .setNumber(count)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
