package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsanor.frsiplibrary.applications.FrsipApplication

/** A BMS alarm that came with a push: its alert (a notification), and the alarm history reloads. */
object Alarm {
    private const val CHANNEL_ID = "X-frSIP-BMS-Alarm"

    @JvmStatic
    fun show(context: Context, alarmId: String, title: String, time: String, alertDuration: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "BMS alarm", NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon((context.applicationContext as FrsipApplication).notificationIcon)
            .setContentTitle(title)
            .setContentText(time)
            .setTimeoutAfter(alertDuration.toLongOrNull()?.times(1000) ?: 0)
            .build()
        manager.notify(CHANNEL_ID, alarmId.hashCode(), notification)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CHANNEL_ID))
    }
}
